/*
 * On creation it makes the status bar translucent and builds a ViewHelper. It then creates the
 * view model named by the subclass's second type argument, inflates the data-bound layout, binds
 * the model to it and hands off to initView. Progress, toast, text and fragment calls are
 * forwarded to the ViewHelper. onDestroy detaches the model from the lifecycle and unbinds the
 * layout.
 */
package com.brivitro.framework.webapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.brivitro.framework.PermissionManager;
import com.brivitro.framework.ui.dialog.IDialog;
import com.brivitro.framework.ui.dialog.ZTPDialog;
import com.brivitro.framework.statusbar.StatusBarUtil;
import com.brivitro.framework.tools.Util;
import com.brivitro.framework.webapp.ui.viewmodel.BaseViewModel;
import com.brivitro.framework.webapp.util.ScreenUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class H5AbstractActivity<V extends ViewDataBinding, VM extends BaseViewModel> extends AppCompatActivity implements IBaseView, IDialog.OnCreateListener {

    protected V binding;
    protected VM viewModel;
    protected ViewHelper viewHelper;

    public H5AbstractActivity getActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar();
        viewHelper = new ViewHelper(this);
        // initBinding must run before initViewObservable, which is handed viewModel and would
        // otherwise receive null.
        initBinding();
        viewHelper.initViewObservable(this, viewModel);
        // initView is called last, so subclasses can already use binding, viewModel and viewHelper
        // there.
        initView(savedInstanceState);
    }

    public void setStatusBar(){
        StatusBarUtil.translucent(this);
        StatusBarUtil.setStatusBarLightMode(this);
        ScreenUtil.setStatusBarHeight(this);
    }

    public abstract void initView(@Nullable Bundle savedInstanceState);

    /**
     * init the DataBinding
     */
    private void initBinding() {
        Class viewModelClass = BaseViewModel.class;

        // Only the immediate superclass's type arguments are read; when that superclass is not
        // parameterized, as with a raw subclass, the model falls back to BaseViewModel.
        final Type type = getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            viewModelClass = (Class) ((ParameterizedType) type).getActualTypeArguments()[1];
        }

        // The model comes from ViewModelProviders, so the same instance is returned across
        // configuration changes of this activity.
        viewModel = (VM) ViewModelProviders.of(this).get(viewModelClass);

        binding = DataBindingUtil.setContentView(this, getContentViewId());
        // The view model is bound under the id from getBindingVariable; subclasses override that
        // method to point at their layout's variable.
        binding.setVariable(getBindingVariable(), viewModel);
        // Registering the model as a lifecycle observer lets it receive this activity's lifecycle
        // events; onDestroy removes it again.
        getLifecycle().addObserver(viewModel);
    }

    /**
     * get the databinding variable, default 0
     *
     * @return BR id of varible
     */
    public int getBindingVariable() {
        return 0;
    }

    @Override
    public void requestPermission(PermissionManager.PermissionsListener listener, String... permissions) {
        PermissionManager.getInstance().request(this, listener, permissions);
    }


    public void startActivity(Class<?> clz) {
        startActivity(new Intent(this, clz));
    }

    public void startActivity(Class<?> clz, Bundle bundle) {
        Intent intent = new Intent(this, clz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void startActivityForResult(Class<?> clz, int requestCode) {
        startActivityForResult(new Intent(this, clz), requestCode);
    }

    public void startActivityForResult(Class<?> clz, Bundle bundle, int requestCode) {
        Intent intent = new Intent(this, clz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * get this layout id
     *
     */
    public abstract int getContentViewId();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The observer is removed before viewModel is cleared below, because removal needs the
        // same reference.
        getLifecycle().removeObserver(viewModel);
        Util.hideKeySoftInput(this);
        if (viewModel != null) {
            viewModel = null;
        }
        // unbind removes the data-binding listeners held by the layout.
        binding.unbind();
    }

    @Override
    public void showWaiting() {
        viewHelper.showWaiting();
    }

    @Override
    public final void showProgress(int resId) {
        viewHelper.showProgress(resId, false);
    }

    @Override
    public final void showProgress(String message) {
        viewHelper.showProgress(message, false);
    }

    public final void showProgress(String message, boolean cancelable) {
        viewHelper.showProgress(message, cancelable);
    }

    @Override
    public void dismiss() {
        // viewHelper is only set in onCreate, so this check lets dismiss be called before that
        // without failing.
        if(null != viewHelper) {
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

    public String getInput(@IdRes int id) {
        // The view with this id must exist and be a TextView or a subclass such as EditText, or
        // else the cast or the getText call fails.
        return ((TextView) findViewById(id)).getText().toString();
    }

    public String getInput(TextView textView) {
        return textView.getText().toString();
    }

    public H5AbstractActivity setText(@IdRes int id, CharSequence text) {
        // Null text is ignored and the view keeps its current text; this instance is returned so
        // that calls can be chained.
        if (text != null) {
            viewHelper.setText(id, text);
        }
        return this;
    }

    public void showFragment(@IdRes int containerViewId, Fragment fragment) {
        viewHelper.showFragment(getSupportFragmentManager(), containerViewId, fragment);
    }

    @Override
    public void onDialogCreate(ZTPDialog dialog) {
        viewHelper.onDialogCreate(dialog);
    }
}
