package tasks;

import com.google.android.gms.tasks.Task;

import java.io.IOException;

/**
 * Turns a finished task into its result, or into the IOException it failed with.
 */
public interface ResponseParser {
  Object parse(Task task) throws IOException;
}
