/*
 * Binder interface for the store's in-app billing service, limited to two calls: listing owned
 * items and starting a purchase. Callers get an a_2 through a_3.a(binder). That call returns the
 * object itself when the service lives in this process, and otherwise wraps the binder in Proxy.
 * Proxy writes the interface token and arguments into a Parcel and sends them with the transaction
 * code for that method. It reads back either a Bundle or null, and recycles both parcels after
 * every call, so a Proxy keeps no state but the remote binder.
 */
package b.a.a.a;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The store's in-app billing service, as the app binds it: the owned items, and a purchase.
 */
public interface a_2 extends IInterface {

    /**
     * The owned items of a type: RESPONSE_CODE, INAPP_PURCHASE_ITEM_LIST, INAPP_PURCHASE_DATA_LIST
     * and INAPP_CONTINUATION_TOKEN.
     */
    Bundle a(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    /**
     * Starts buying an item: RESPONSE_CODE and, when the store accepts, BUY_INTENT, the
     * PendingIntent of the store's purchase screen.
     */
    Bundle b(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    /**
     * Base of a service in this process; a(binder) turns a bound binder into the interface.
     */
    abstract class a_3 extends Binder implements a_2 {
        /**
         * Interface token written first into every request; queryLocalInterface also uses it to
         * find a same-process object registered under it.
         */
        private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
        /**
         * Binder dispatches on this number alone, so +2 always reaches the buy intent call and +3
         * the purchase list call, whatever order a and b are declared in here.
         */
        private static final int TRANSACTION_GET_BUY_INTENT = IBinder.FIRST_CALL_TRANSACTION + 2;
        private static final int TRANSACTION_GET_PURCHASES = IBinder.FIRST_CALL_TRANSACTION + 3;

        public a_3() {
            // Registers this object under DESCRIPTOR, so a(binder) on its own binder in this
            // process returns it directly instead of a proxy.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object when the binder is one, else a proxy that calls the remote service.
         */
        public static a_2 a(IBinder binder) {
            // A null binder gives null rather than a proxy that would fail on its first call.
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof a_2) {
                return (a_2) local;
            }
            // Binder from another process: every method then goes through transact and parcels.
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements a_2 {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public Bundle a(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(apiVersion);
                data.writeString(packageName);
                data.writeString(type);
                data.writeString(continuationToken);
                // Arguments are written in a fixed order after the token, and the receiving side
                // must read them in that same order.
                return call(TRANSACTION_GET_PURCHASES, data);
            }

            @Override
            public Bundle b(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(apiVersion);
                data.writeString(packageName);
                data.writeString(sku);
                data.writeString(type);
                data.writeString(developerPayload);
                return call(TRANSACTION_GET_BUY_INTENT, data);
            }

            /**
             * Sends the request synchronously with flags 0 and decodes the reply; readException
             * rethrows any exception the service reported before the Bundle is read.
             */
            private Bundle call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    // The reply starts with an int marker: 0 means the service returned a null
                    // Bundle, and any other value means a Bundle follows.
                    return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
                } finally {
                    // Recycling both parcels in finally returns them to the pool even when
                    // transact or readException throws, so data must not be used after this call.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
