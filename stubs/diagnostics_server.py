#!/usr/bin/env python3
"""Stand-in for the diagnostics server (the real one is not rebuilt here).

Takes the report the app POSTs to /api/submitdiag/sefira, checks its layout (int 1, int 16 and the
IV, the wrapped key with its length first, then whole AES blocks), stores it under the store folder
and answers {"status":200,"lid":"<id of the stored report>"}; a bad layout gets {"status":400}.
Run: python3 stubs/diagnostics_server.py [port] [store folder]   (default 8765, target/diagnostics; 0: any free port)
and point the app at it with -Dsefira.diagnostics.url=http://127.0.0.1:8765/api/submitdiag/sefira
"""
import hashlib, http.server, json, os, struct, sys


def layout_ok(data):
    if len(data) < 8 or struct.unpack('>ii', data[:8]) != (1, 16):
        return False
    pos = 8 + 16
    if len(data) < pos + 4:
        return False
    (key_len,) = struct.unpack('>i', data[pos:pos + 4])
    body = len(data) - pos - 4 - key_len
    return key_len > 0 and body > 0 and body % 16 == 0


class Handler(http.server.BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'

    def do_POST(self):
        if self.path != '/api/submitdiag/sefira':
            return self.reply(404, {'status': 404})
        data = self.read_body()
        if not layout_ok(data):
            return self.reply(200, {'status': 400})
        lid = hashlib.sha1(data).hexdigest()[:10]
        with open(os.path.join(self.server.store, lid + '.bin'), 'wb') as f:
            f.write(data)
        self.reply(200, {'status': 200, 'lid': lid})

    def read_body(self):
        if self.headers.get('Transfer-Encoding', '').lower() != 'chunked':
            return self.rfile.read(int(self.headers.get('Content-Length', 0)))
        data = b''
        while True:
            size = int(self.rfile.readline().split(b';')[0], 16)
            chunk = self.rfile.read(size + 2)[:size]
            if size == 0:
                return data
            data += chunk

    def reply(self, code, obj):
        body = json.dumps(obj).encode()
        self.send_response(code)
        self.send_header('Content-Type', 'application/json')
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == '__main__':
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
    server = http.server.ThreadingHTTPServer(('127.0.0.1', port), Handler)
    server.store = sys.argv[2] if len(sys.argv) > 2 else 'target/diagnostics'
    os.makedirs(server.store, exist_ok=True)
    print('diagnostics stand-in on 127.0.0.1:%d, storing in %s' % (server.server_address[1], server.store), flush=True)
    server.serve_forever()
