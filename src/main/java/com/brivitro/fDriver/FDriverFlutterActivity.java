package com.brivitro.fDriver;

import android.os.Bundle;

import com.brivitro.fDriver.databinding.ActivityFdriverFlutterBinding;
import com.brivitro.fDriver.databinding.LayoutFlutterLoadingBinding;

import io.flutter.embedding.android.FlutterActivity;

/**
 * The launcher: the Flutter screen, with the loading view shown while the Dart UI comes up.
 */
public class FDriverFlutterActivity extends FlutterActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityFdriverFlutterBinding binding = ActivityFdriverFlutterBinding.inflate(getLayoutInflater());
        LayoutFlutterLoadingBinding.inflate(getLayoutInflater(), binding.frameContainer, true);
        setContentView(binding.getRoot());
    }
}
