/*
 * Shows the licence text and hands the continue button to EulaClickListener with this activity.
 * The must-agree toast is built once here so that onPause can cancel it and it does not linger
 * after the screen is left.
 */
package dordadex.toddlerlock;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

public class EulaActivity
  extends Activity
{
  Toast mustAgreeToast;
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    
    mustAgreeToast = Toast.makeText(this, R.string.mustagree, Toast.LENGTH_LONG);
    
    setContentView(R.layout.eula);
    
    Button continueButton = (Button)findViewById(R.id.continuebutton);
    continueButton.setSelected(false);
    continueButton.setOnClickListener(new EulaClickListener(this));
  }
  
  @Override
  public void onDestroy()
  {
    super.onDestroy();
  }
  
  @Override
  public void onPause()
  {
    super.onPause();
    
    mustAgreeToast.cancel();
  }
}
