/*
 * Declares a Binder IPC interface with one call, deliver, which sends a Bundle to another process
 * and gets back an int. asInterface hands back the local object when the binder belongs to this
 * process, and otherwise wraps the binder in Proxy. Proxy writes the interface token, a presence
 * flag and the bundle into a Parcel, sends transaction code 1, and then reads any remote exception
 * and the int result.
 */
package com.facebook.ppml.receiver;

public interface IReceiverService extends android.os.IInterface {
  public int deliver(android.os.Bundle data) throws android.os.RemoteException;

  public static abstract class ReceiverStub extends android.os.Binder
      implements com.facebook.ppml.receiver.IReceiverService {

    public static com.facebook.ppml.receiver.IReceiverService asInterface(android.os.IBinder binder) {
      if (binder == null) {
        return null;
      }
      android.os.IInterface iin =
          binder.queryLocalInterface("com.facebook.ppml.receiver.IReceiverService");
      // queryLocalInterface only returns an object when the binder was created in this process, so
      // no marshalling is needed in that case.
      if (iin != null && iin instanceof
          com.facebook.ppml.receiver.IReceiverService) {
        return (com.facebook.ppml.receiver.IReceiverService) iin;
      }
      return new com.facebook.ppml.receiver.IReceiverService.ReceiverStub.Proxy(binder);
    }

    public static com.facebook.ppml.receiver.IReceiverService getDefaultImpl() {
      return com.facebook.ppml.receiver.IReceiverService.ReceiverStub.Proxy.defaultImpl;
    }

    private static class Proxy implements com.facebook.ppml.receiver.IReceiverService {
      private android.os.IBinder remote;

      Proxy(android.os.IBinder remote) {
        this.remote = remote;
      }

      @Override
      public android.os.IBinder asBinder() {
        return remote;
      }

      public int deliver(android.os.Bundle data) throws android.os.RemoteException {
        android.os.Parcel input = android.os.Parcel.obtain();
        android.os.Parcel output = android.os.Parcel.obtain();
        int result = 0;
        try {
          input.writeInterfaceToken("com.facebook.ppml.receiver.IReceiverService");
          // The flag 1 or 0 tells the receiving side whether bundle bytes follow, which lets a
          // null bundle cross the process boundary.
          if ((data != null)) {
            input.writeInt(1);
            data.writeToParcel(input, 0);
          } else {
            input.writeInt(0);
          }
          // Flags 0 make this a blocking two-way call, so output holds the reply once transact
          // returns.
          boolean status = remote.transact(1, input, output, 0);
          // A false status with a fallback set sends the call to that fallback instead of reading
          // a reply.
          if (!status && com.facebook.ppml.receiver.IReceiverService.ReceiverStub.getDefaultImpl() != null) {
            return com.facebook.ppml.receiver.IReceiverService.ReceiverStub.getDefaultImpl().deliver(data);
          }
          // Any exception written by the remote side is rethrown here, before the result int is
          // read.
          output.readException();
          result = output.readInt();
        } finally {
          // Recycling in finally returns both parcels to the pool on normal return, on early
          // fallback return, and on exception.
          output.recycle();
          input.recycle();
        }
        return result;
      }

      /**
       * Static and null unless assigned elsewhere, so by default a failed transact falls through
       * to reading the reply.
       */
      public static com.facebook.ppml.receiver.IReceiverService defaultImpl;
    }
  }
}
