/*
 * This file is auto-generated.  DO NOT MODIFY.
 * (Written by hand in the form aidl generates from ICallBack.aidl: the Maven build has no aidl step.)
 */
package com.brivitro.parklocation;

/**
 * 定位服务回调客户端的接口
 */
public interface ICallBack extends android.os.IInterface
{
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.brivitro.parklocation.ICallBack
  {
    /**
     * Interface token that every proxy call writes first and onTransact checks; both processes
     * must carry the same string, or their calls are refused.
     */
    private static final java.lang.String DESCRIPTOR = "com.brivitro.parklocation.ICallBack";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      // Registering this object under DESCRIPTOR lets queryLocalInterface find it, which is how
      // asInterface recognises a caller in the same process.
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.brivitro.parklocation.ICallBack interface,
     * generating a proxy if needed.
     */
    public static com.brivitro.parklocation.ICallBack asInterface(android.os.IBinder obj)
    {
      // A null binder yields null rather than a proxy.
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      // Same process: the Stub itself is returned, and calls run as plain Java calls with no
      // parceling.
      if (((iin!=null)&&(iin instanceof com.brivitro.parklocation.ICallBack))) {
        return ((com.brivitro.parklocation.ICallBack)iin);
      }
      // Other process: every call is packed into a Parcel and sent through the binder.
      return new com.brivitro.parklocation.ICallBack.Stub.Proxy(obj);
    }
    @Override public android.os.IBinder asBinder()
    {
      return this;
    }
    /**
     * Runs in the process that implements the callbacks, on a binder thread, and dispatches by
     * transaction code.
     */
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      java.lang.String descriptor = DESCRIPTOR;
      switch (code)
      {
        case INTERFACE_TRANSACTION:
        {
          // Answers the framework's descriptor query without checking a token.
          reply.writeString(descriptor);
          return true;
        }
        case TRANSACTION_autoStop:
        {
          // Throws SecurityException when the caller's token differs from DESCRIPTOR, before any
          // argument is read.
          data.enforceInterface(descriptor);
          this.autoStop();
          // Tells the proxy's readException that the call finished normally.
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onLocationChanged:
        {
          data.enforceInterface(descriptor);
          com.brivitro.parklocation.PLocation _arg0;
          // A leading int marks presence: 0 means null, and anything else means the PLocation
          // fields follow, matching the flag the proxy writes.
          if ((0!=data.readInt())) {
            _arg0 = com.brivitro.parklocation.PLocation.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          this.onLocationChanged(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onInitFinished:
        {
          data.enforceInterface(descriptor);
          this.onInitFinished();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onException:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          // Read with readString, so a null message written by the proxy arrives as null.
          _arg0 = data.readString();
          this.onException(_arg0);
          reply.writeNoException();
          return true;
        }
        default:
        {
          // Unknown codes go to Binder's own handling.
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    /**
     * Caller-side view of a remote ICallBack: it holds the other side's binder and turns each
     * method into one transaction.
     */
    private static class Proxy implements com.brivitro.parklocation.ICallBack
    {
      private android.os.IBinder mRemote;
      Proxy(android.os.IBinder remote)
      {
        mRemote = remote;
      }
      @Override public android.os.IBinder asBinder()
      {
        return mRemote;
      }
      public java.lang.String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }
      @Override public void autoStop() throws android.os.RemoteException
      {
        // Parcels come from the shared pool and go back to it in finally, even when transact
        // throws.
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Flag 0 makes the call synchronous: the caller blocks until the other side has run
          // autoStop, and readException rethrows any exception that side reported.
          mRemote.transact(Stub.TRANSACTION_autoStop, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onLocationChanged(com.brivitro.parklocation.PLocation location) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Writes the presence flag, 1 or 0, that onTransact reads before the fields.
          if ((location!=null)) {
            _data.writeInt(1);
            location.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          mRemote.transact(Stub.TRANSACTION_onLocationChanged, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onInitFinished() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_onInitFinished, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onException(java.lang.String msg) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(msg);
          mRemote.transact(Stub.TRANSACTION_onException, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
    }
    /**
     * Codes count up from FIRST_CALL_TRANSACTION in declaration order; both sides must use the
     * same numbering, so reordering them breaks calls to a peer that was not changed.
     */
    static final int TRANSACTION_autoStop = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_onLocationChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_onInitFinished = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_onException = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
  }
  /**
   * 超时未定位到园区内，通知客户端停止
   */
  public void autoStop() throws android.os.RemoteException;
  /**
   * 纠偏后的定位结果
   */
  public void onLocationChanged(com.brivitro.parklocation.PLocation location) throws android.os.RemoteException;
  /**
   * 定位模型初始化完成
   */
  public void onInitFinished() throws android.os.RemoteException;
  /**
   * 定位异常
   */
  public void onException(java.lang.String msg) throws android.os.RemoteException;
}
