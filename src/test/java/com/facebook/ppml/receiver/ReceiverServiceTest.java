/*
 * Checks the IReceiverService proxy against a Binder written in the test. deliver must send
 * transaction 1 with the interface token, a presence flag and the bundle, then read an exception
 * header and an int.
 */
package com.facebook.ppml.receiver;

import static org.junit.Assert.assertEquals;

import android.os.Binder;
import android.os.Bundle;
import android.os.IInterface;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReceiverServiceTest {
    @Test
    public void deliverSendsTheBundleAndReturnsTheReceiversAnswer() throws Exception {
        // The other app's receiver: answers the bundle's "n" plus one, or -1 for no bundle.
        Binder receiver = new Binder() {
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                // Returning null means asInterface finds no local object and wraps the binder, so
                // deliver goes through transact into onTransact.
                return null;
            }

            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                if (code != 1) return false;
                data.enforceInterface("com.facebook.ppml.receiver.IReceiverService");
                // A flag of 0 marks a null bundle, which the receiver answers with -1.
                Bundle bundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                reply.writeNoException();
                reply.writeInt(bundle == null ? -1 : bundle.getInt("n") + 1);
                return true;
            }
        };
        IReceiverService service = IReceiverService.ReceiverStub.asInterface(receiver);
        Bundle bundle = new Bundle();
        bundle.putInt("n", 41);
        // The bundle holds n = 41, so the receiver answers 41 + 1 = 42.
        assertEquals(42, service.deliver(bundle));
        assertEquals(-1, service.deliver(null));
    }
}
