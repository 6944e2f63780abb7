/*
 * Shows a splash layout for one second, then picks the next screen from stored config and finishes
 * itself. The back key is ignored while it waits.
 */
package mx.com.garrinix.mundosabateens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;

import mx.com.garrinix.mundosabateens.db.DatabaseHelper;

public class SplashActivity extends Activity {
	@Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.splashscreen );
        
        // A single one-second interval; only onFinish acts, by calling closeScreen.
        new CountDownTimer( 1000,    1000 )
        {
            public void onTick( long millisUntilFinished )
            {}

            public void onFinish()
            {
                closeScreen();
            }
        }.start();
        
    }
    
    @Override
    public void onBackPressed()
    {        
        //esto es para deshabilitar el back en el splash
    }
    
    private void closeScreen()
    {    	
    	Intent lIntent = new Intent();
    	DatabaseHelper db = new DatabaseHelper(this);
    	
    	// A stored birthday leads to PasswordActivity when the lock is active, passing the
    	// calendar extra along. Without the lock it goes to CalendarActivity or CicloActivity
    	// depending on that extra. Only a stored name leads to PreguntotaActivity, and neither
    	// leads to WelcomeActivity.
    	if(db.getConfig("birthday") != null){
    		boolean calendario = getIntent().getBooleanExtra("calendar",false);
    		if(db.getConfigBool("pass_active")){
    			lIntent.setClass( this, PasswordActivity.class );  
    			lIntent.putExtra("calendar", calendario);
    		}else{
    			if(calendario)
    				lIntent.setClass( this, CalendarActivity.class );    			
    			else
    				lIntent.setClass( this, CicloActivity.class );
    		}    		
    	}else if(db.getConfig("nombre") != null){
    		lIntent.setClass( this, PreguntotaActivity.class );
    	}else{
    		lIntent.setClass( this, WelcomeActivity.class );
    	}
    	
        startActivity( lIntent );
        overridePendingTransition(R.anim.fadein, R.anim.fadeout); 
        // Removes the splash from the back stack, so pressing back on the next screen does not
        // return here.
        finish();
    }
    
}
