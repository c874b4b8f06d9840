package com.brivitro.fDriver;

import io.flutter.embedding.android.FlutterActivity;

/**
 * A Flutter screen on a new engine, opened at a given route (fdriver://flutter/open).
 */
public class FDriverEmptyFlutterActivity extends FlutterActivity {
}
