/*
 * Opens the app's screens from a Context passed to the constructor, using an explicit Intent for
 * each target Activity. Methods that finish the caller cast the context to Activity, so they throw
 * ClassCastException for any other Context. The context is kept in a static field, so every new
 * instance replaces the context that all instances use.
 */
package com.zallalio.autorizaalleato.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.zallalio.autorizaalleato.activities.AboutActivity;
import com.zallalio.autorizaalleato.activities.AccountActivity;
import com.zallalio.autorizaalleato.activities.ChangeConnectionActivity;
import com.zallalio.autorizaalleato.activities.ConfirmAuthorizeActivity;
import com.zallalio.autorizaalleato.activities.ExpenseAuthorizationActivity;
import com.zallalio.autorizaalleato.activities.LoginActivity;
import com.zallalio.autorizaalleato.activities.MainActivity;
import com.zallalio.autorizaalleato.activities.SuccessActivity;

import io.realm.Realm;

public class FunctionsApp extends Application {

    private static Context context;
    private Realm realm;

    int nextID;

    public FunctionsApp(Context context) {
        // Writes the static field, so creating an instance elsewhere, for example in an adapter
        // bind, changes the context used by instances created earlier.
        this.context = context;
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    /**
     * Starts login and then finishes the current Activity, so Back does not return to it.
     */
    public void goLoginActivity(){
        Intent iLoginActivity = new Intent(context, LoginActivity.class);
        this.context.startActivity(iLoginActivity);
        ((Activity) context).finish();
    }

    public void goMainActivity(){
        Intent iMainActivity = new Intent(context, MainActivity.class);
        this.context.startActivity(iMainActivity);
        ((Activity) context).finish();
    }

    public void goChangeConnection(){
        Intent iChangeConnectionActivity = new Intent(context, ChangeConnectionActivity.class);

        // The flag removes the opening animation and overridePendingTransition(0, 0) removes the
        // closing one, so the screen switch shows no transition.
        iChangeConnectionActivity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        this.context.startActivity(iChangeConnectionActivity);
        ((Activity)context).overridePendingTransition(0, 0);
        ((Activity)context).finish();
    }

    public void goAboutActivity(){
        Intent iAboutActivity = new Intent(context, AboutActivity.class);
        iAboutActivity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        this.context.startActivity(iAboutActivity);
        ((Activity)context).overridePendingTransition(0, 0);
        ((Activity)context).finish();
    }

    /**
     * Does not finish the caller, so Back returns to it.
     */
    public void goAccountActivity(){
        Intent iAccountActivity = new Intent(context, AccountActivity.class);
        this.context.startActivity(iAccountActivity);
    }

    public void goExpenseAuthorizationActivity( int nFolio ) {
        Intent iExpenseAuthorizationActivity = new Intent(context, ExpenseAuthorizationActivity.class);
        // The receiving Activity has to read the "nFolio" key as an int.
        iExpenseAuthorizationActivity.putExtra("nFolio", nFolio);
        this.context.startActivity(iExpenseAuthorizationActivity);
    }

    public void goConfirmAuthorize( int nAuthorize ){
        Intent iConfirmAuthorize = new Intent(context, ConfirmAuthorizeActivity.class);
        // The receiving Activity has to read the "nAuthorize" key as an int.
        iConfirmAuthorize.putExtra("nAuthorize", nAuthorize);
        this.context.startActivity(iConfirmAuthorize);
    }

    public void goSuccessActivity(){
        Intent iSuccessActivity = new Intent(context, SuccessActivity.class);
        iSuccessActivity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        this.context.startActivity(iSuccessActivity);
        ((Activity) context).finish();
    }

}
