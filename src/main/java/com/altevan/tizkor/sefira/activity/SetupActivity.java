package com.altevan.tizkor.sefira.activity;

/**
 * First-run setup: the reminder setup screen. HomeActivity starts it for result 5 and marks setup
 * complete on any result.
 */
public class SetupActivity extends AlarmSetupActivity {
}
