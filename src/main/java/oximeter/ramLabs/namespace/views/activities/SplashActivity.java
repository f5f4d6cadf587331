/*
 * Shows the splash layout, then after a 650 ms delay opens MainActivity as the root of a new task.
 * The delay is posted on a Handler, and onDestroy removes it so the main screen is not opened once
 * the splash is gone.
 */
package oximeter.ramLabs.namespace.views.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import common.ramlabs.namespace.base.BaseActivity;
import common.ramlabs.namespace.base.BasePresenterImpl;

import oximeter.ramLabs.namespace.R;

public class SplashActivity extends BaseActivity  {

    private Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_splash);
        presenter = new BasePresenterImpl(this);
        super.initializePresenter(presenter);
        super.onCreate(savedInstanceState);

        // The Handler is kept in a field so onDestroy can remove callbacks from this same
        // instance.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                goMain();

            }
        }, 650);
    }

    /**
     * Leaving the splash early, e.g. with Back, cancels the pending start of the main screen.
     */
    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void goMain(){
        // NEW_TASK together with CLEAR_TASK removes the splash from the back stack, so Back from
        // MainActivity does not return here.
        startActivity(new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

}
