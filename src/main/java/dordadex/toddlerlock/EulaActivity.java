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
    
    // Duration 1 is Toast.LENGTH_LONG.
    mustAgreeToast = Toast.makeText(this, R.string.mustagree, 1);
    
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
    
    // Cancelled on pause so the message does not stay over other screens.
    mustAgreeToast.cancel();
  }
}
