/*
 * This file is auto-generated.  DO NOT MODIFY.
 * (Written by hand in the form aidl generates from IParkLocation.aidl: the Maven build has no aidl step.)
 */
package com.brivitro.parklocation;

/**
 * 定位服务对客户端开放的接口
 */
public interface IParkLocation extends android.os.IInterface
{
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.brivitro.parklocation.IParkLocation
  {
    /**
     * Token checked on every call; client and service must agree on it exactly.
     */
    private static final java.lang.String DESCRIPTOR = "com.brivitro.parklocation.IParkLocation";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      // Lets asInterface hand this object straight back to callers in the same process.
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.brivitro.parklocation.IParkLocation interface,
     * generating a proxy if needed.
     */
    public static com.brivitro.parklocation.IParkLocation asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      // Callers in the same process get the service object itself; others get a Proxy that parcels
      // each call.
      if (((iin!=null)&&(iin instanceof com.brivitro.parklocation.IParkLocation))) {
        return ((com.brivitro.parklocation.IParkLocation)iin);
      }
      return new com.brivitro.parklocation.IParkLocation.Stub.Proxy(obj);
    }
    @Override public android.os.IBinder asBinder()
    {
      return this;
    }
    /**
     * Runs in the service process on a binder thread and dispatches by code.
     */
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      java.lang.String descriptor = DESCRIPTOR;
      switch (code)
      {
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
        case TRANSACTION_start:
        {
          // The token is checked first; a mismatched caller gets a SecurityException, and start
          // never runs.
          data.enforceInterface(descriptor);
          this.start();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_registerCallBack:
        {
          data.enforceInterface(descriptor);
          com.brivitro.parklocation.ICallBack _arg0;
          // The client's callback arrives as a binder and is wrapped by ICallBack's asInterface: a
          // Proxy across processes, the object itself in the same process, and null when the
          // client sent none.
          _arg0 = com.brivitro.parklocation.ICallBack.Stub.asInterface(data.readStrongBinder());
          this.registerCallBack(_arg0);
          reply.writeNoException();
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    /**
     * Client-side view of the service; each method becomes one synchronous transaction on the held
     * binder.
     */
    private static class Proxy implements com.brivitro.parklocation.IParkLocation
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
      @Override public void start() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Flag 0 blocks until start has returned in the service; readException rethrows any
          // exception the service reported.
          mRemote.transact(Stub.TRANSACTION_start, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          // Both parcels return to the pool even when transact throws.
          _data.recycle();
        }
      }
      @Override public void registerCallBack(com.brivitro.parklocation.ICallBack callBack) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Sends the callback's binder so the service can call back into this process; a null
          // callback is sent as null.
          _data.writeStrongBinder((((callBack!=null))?(callBack.asBinder()):(null)));
          mRemote.transact(Stub.TRANSACTION_registerCallBack, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
    }
    /**
     * Codes follow declaration order from FIRST_CALL_TRANSACTION; client and service must use the
     * same numbering.
     */
    static final int TRANSACTION_start = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_registerCallBack = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
  }
  /**
   * 开始定位：上报开启定位和到车签到信息
   */
  public void start() throws android.os.RemoteException;
  /**
   * 注册回调
   */
  public void registerCallBack(com.brivitro.parklocation.ICallBack callBack) throws android.os.RemoteException;
}
