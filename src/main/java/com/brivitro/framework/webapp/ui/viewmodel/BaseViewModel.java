/*
 * ViewModel base that publishes UI state through LiveData and owns the RxJava subscriptions its
 * subclasses start. Views observe toastMessage and progressStatus, while showWaiting, dismiss and
 * the toast overloads push new values into them. Subscriptions passed to addDisposable are
 * collected in one CompositeDisposable that onDestroy disposes.
 */
package com.brivitro.framework.webapp.ui.viewmodel;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.brivitro.framework.tools.Util;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * <p>
 * 描述:      主要负责业务逻辑执行，状态更新
 */

public class BaseViewModel extends ViewModel implements IBaseViewModel {

    /**
     * Carries each message for the observing view to show as a toast; setValue requires the main
     * thread.
     */
    public MutableLiveData<String> toastMessage = new MutableLiveData<>();
    /**
     * True while a progress indicator should be visible and false once dismissed.
     */
    public MutableLiveData<Boolean> progressStatus = new MutableLiveData<>();
    protected CompositeDisposable compositeDisposables = new CompositeDisposable();

    /**
     * 添加订阅(防内存泄漏)
     *
     * @param disposable Disposable
     */
    protected void addDisposable(Disposable disposable) {
        // Once onDestroy has run, CompositeDisposable disposes any newly added Disposable
        // immediately instead of keeping it.
        compositeDisposables.add(disposable);
    }

    /**
     * 显示进度条
     */
    public void showWaiting(){
        progressStatus.setValue(true);
    }

    /**
     * 关闭进度条
     */
    public void dismiss(){
        progressStatus.setValue(false);
    }

    /**
     * 显示提示
     */
    public void toast(String msg){
        toastMessage.setValue(msg);
    }

    /**
     * 显示提示
     */
    public void toast(int msgId){
        // Resolves the resource id to text first, then goes through the String overload so both
        // paths feed the same LiveData.
        toast(Util.getString(msgId));
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onAny(LifecycleOwner owner, Lifecycle.Event event) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        //在ViewModel销毁的时候清理订阅关系.
        compositeDisposables.dispose();
    }
}
