/*
 * Base fragment that builds a data-bound view and its ViewModel, then forwards IBaseView calls to
 * a ViewHelper. onCreateView creates the ViewHelper once, then calls initBinding. initBinding
 * resolves the ViewModel class from the subclass's generic superclass, inflates the layout, binds
 * the ViewModel to the subclass's binding variable and registers it as a lifecycle observer. The
 * ViewHelper subscribes to the ViewModel's toast and progress LiveData only the first time, so
 * toasts and the waiting dialog follow the ViewModel. onDestroy unregisters and drops the
 * ViewModel and unbinds the binding.
 */
package com.brivitro.framework.webapp.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.brivitro.framework.PermissionManager;
import com.brivitro.framework.webapp.ui.viewmodel.BaseViewModel;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Base fragment for data-bound screens, the twin of H5AbstractActivity; the second type argument
 * of the concrete subclass's superclass names the ViewModel class it creates.
 */
public abstract class H5AbstractFragment<V extends ViewDataBinding, VM extends BaseViewModel> extends Fragment implements IBaseView {

    protected FragmentActivity activity;
    protected V binding;
    protected VM viewModel;
    protected ViewHelper viewHelper;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Captured at attach, so the ViewHelper and permission requests have an activity before
        // any view exists.
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // When the view is recreated for the same fragment instance, viewHelper is already set.
        // The helper and its observers are therefore set up once, while the binding is rebuilt
        // every time.
        boolean firstView = viewHelper == null;
        if (firstView) {
            viewHelper = new ViewHelper(activity);
        }
        initBinding(inflater, container);
        if (firstView) {
            // Observers use the fragment itself as owner, not its view, so they last for the
            // fragment's whole life; repeating this on every new view would register duplicates.
            viewHelper.initViewObservable(this, viewModel);
        }
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(savedInstanceState);
    }

    public abstract void initView(@Nullable Bundle savedInstanceState);

    /**
     * init the DataBinding
     */
    private void initBinding(LayoutInflater inflater, ViewGroup container) {
        Class viewModelClass = BaseViewModel.class;
        final Type type = getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            // Index 1 is VM in <V, VM>, so a subclass extending H5AbstractFragment<FooBinding,
            // FooViewModel> yields FooViewModel. If the direct superclass is not parameterized, as
            // with a subclass of such a subclass, a plain BaseViewModel is created instead.
            viewModelClass = (Class) ((ParameterizedType) type).getActualTypeArguments()[1];
        }
        // ViewModelProviders scopes the instance to this fragment, so a recreated view gets the
        // same ViewModel back.
        viewModel = (VM) ViewModelProviders.of(this).get(viewModelClass);

        binding = DataBindingUtil.inflate(inflater, getContentViewId(), container, false);
        binding.setVariable(getBindingVariable(), viewModel);
        // Lets the ViewModel receive this fragment's lifecycle events until onDestroy removes it.
        getLifecycle().addObserver(viewModel);
    }

    /**
     * get this layout id
     */
    public abstract int getContentViewId();

    /**
     * get the databinding variable
     *
     * @return BR id of varible
     */
    public abstract int getBindingVariable();

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (viewModel != null) {
            // Removed before nulling, so the lifecycle no longer calls into a ViewModel the
            // fragment has let go.
            getLifecycle().removeObserver(viewModel);
            viewModel = null;
        }
        if (binding != null) {
            binding.unbind();
        }
    }

    @Override
    public void requestPermission(PermissionManager.PermissionsListener listener, String... permissions) {
        // The request goes through the activity captured in onAttach, not through the fragment.
        PermissionManager.getInstance().request(activity, listener, permissions);
    }

    @Override
    public void showWaiting() {
        viewHelper.showWaiting();
    }

    @Override
    public void showProgress(int resId) {
        viewHelper.showProgress(resId, false);
    }

    @Override
    public void showProgress(String message) {
        viewHelper.showProgress(message, false);
    }

    @Override
    public void dismiss() {
        // Checks for a helper, so this can run even before onCreateView has created one.
        if (viewHelper != null) {
            viewHelper.dismiss();
        }
    }

    @Override
    public void toast(int resId) {
        viewHelper.showToast(resId);
    }

    @Override
    public void toast(String message) {
        viewHelper.showToast(message);
    }
}
