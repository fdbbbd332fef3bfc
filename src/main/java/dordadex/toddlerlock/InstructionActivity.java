/*
 * Shows setup instructions and keeps the Intent passed in the toddlerlock.intent extra for the OK
 * button's listener, which receives this activity.
 */
package dordadex.toddlerlock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class InstructionActivity
  extends Activity
{
  /**
   * Stays null when the starting intent has no such extra.
   */
  Intent targetIntent = null;
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    
    this.targetIntent = getIntent().getParcelableExtra("toddlerlock.intent");
    setContentView(R.layout.resolverinstructions);
    
    View okButton = findViewById(R.id.okbutton);
    okButton.setOnClickListener(new InstructionClickListener(this));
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
  }
}
