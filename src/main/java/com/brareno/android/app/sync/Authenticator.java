package com.brareno.android.app.sync;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.brareno.android.utils.logging.SNLog;

/**
 * Authenticator of the account that the schedule sync adapter runs under. The account holds no
 * credentials (the API client keeps the user's token), so it only exists for the sync framework.
 */
public class Authenticator extends AbstractAccountAuthenticator {

    private static final String TAG = Authenticator.class.getSimpleName();

    // The content authority and account type of the sync adapter (res/xml of the sync adapter
    // and of this authenticator name the same)
    public static final String sAuthority = "com.brareno.android.app.sync.provider";
    public static final String ACCOUNT_TYPE = "com.brareno.android.app.sync";
    public static final String ACCOUNT_NAME = "BrareNo";

    public Authenticator(Context context) {
        super(context);
    }

    /**
     * Adds the sync account to the system if it isn't there yet.
     *
     * @return the sync account
     */
    public static Account createSyncAccount(Context context) {
        Account account = new Account(ACCOUNT_NAME, ACCOUNT_TYPE);
        AccountManager accountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
        if (accountManager.addAccountExplicitly(account, null, null)) {
            SNLog.v(TAG, "Added the sync account");
        } else {
            SNLog.v(TAG, "The sync account exists already");
        }
        return account;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType,
                             String authTokenType, String[] requiredFeatures, Bundle options)
            throws NetworkErrorException {
        // The sync account is only added by createSyncAccount
        return null;
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account,
                                     Bundle options) throws NetworkErrorException {
        return null;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account,
                               String authTokenType, Bundle options) throws NetworkErrorException {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account,
                                    String authTokenType, Bundle options) throws NetworkErrorException {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account,
                              String[] features) throws NetworkErrorException {
        throw new UnsupportedOperationException();
    }

    /**
     * The service that hands the authenticator to the system (the manifest names it with the
     * android.accounts.AccountAuthenticator action).
     */
    public static class AuthenticatorService extends Service {

        private Authenticator mAuthenticator;

        @Override
        public void onCreate() {
            mAuthenticator = new Authenticator(this);
        }

        @Override
        public IBinder onBind(Intent intent) {
            return mAuthenticator.getIBinder();
        }
    }
}
