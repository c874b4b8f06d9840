/*
 * Lets a picker fragment declare only its layout and setup hooks. The fields activity and
 * viewModel are filled in onViewCreated just before the hooks run, so they are still null during
 * onCreateView and usable from initParams onward.
 */
package com.brivitro.framework.photo.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

/**
 * Inflates initContentView(), then runs initParams, initView and initObservable in that order.
 * The view model is the host activity's, so every picker screen shares one state.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * The inflated layout, kept so subclasses can look up their views in initView.
     */
    protected View mRoot;

    protected Activity activity;

    protected PhotoSelectVM viewModel;

    /**
     * Layout resource id inflated in onCreateView, asked for once per view creation.
     */
    protected abstract int initContentView();

    protected void initParams() {
    }

    protected abstract void initView();

    protected void initObservable() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(initContentView(), container, false);
        // Taps must not fall through to the screen below the fragment.
        mRoot.setClickable(true);
        return mRoot;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = requireActivity();
        // Scoped to requireActivity(), so under PhotoSelectActivity this is the same instance that
        // activity created and seeded in its onCreate.
        viewModel = new ViewModelProvider(requireActivity()).get(PhotoSelectVM.class);
        initParams();
        initView();
        initObservable();
    }
}
