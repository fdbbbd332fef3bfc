/*
 * Shows the crash log left in the app's files directory, with buttons to email it or continue.
 * onCreate reads crash.txt into crashLog line by line, deletes the file so the same crash is not
 * reported again, and shows the error text. If the file is missing or cannot be read, the email
 * button is disabled and a short message is shown instead. Both button listeners receive this
 * activity, which holds crashPath and crashLog.
 */
package dordadex.toddlerlock;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class ErrorReportActivity
  extends Activity
{
  String crashPath;
  /**
   * Null when crash.txt could not be opened; otherwise each line ends with a newline.
   */
  String crashLog;
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    
    setContentView(R.layout.errorreport);
    
    TextView messageView = (TextView)findViewById(R.id.cleardefaulttext);
    String errorText = getString(R.string.errortext);
    
    View continueButton = findViewById(R.id.continuebutton);
    View emailButton = findViewById(R.id.emailbutton);
    try
    {
      this.crashPath = (getFilesDir().getAbsolutePath() + "/crash.txt");
      FileReader fileReader = new FileReader(this.crashPath);
      BufferedReader bufferedReader = new BufferedReader(fileReader);
      
      this.crashLog = "";
      String line;
      while ((line = bufferedReader.readLine()) != null)
      {
        this.crashLog += line + "\n";
      }
      bufferedReader.close();
      fileReader.close();
      
      // The file is deleted only after a full read, so a failed read leaves it in place.
      new File(this.crashPath).delete();
      messageView.setText(errorText);
    }
    catch (FileNotFoundException e)
    {
      emailButton.setEnabled(false);
      messageView.setText("error log not found");
    }
    catch (IOException e)
    {
      messageView.setText("error reading from log");
      emailButton.setEnabled(false);
    }
    // Listeners are attached even when emailing is disabled.
    emailButton.setOnClickListener(new SendReportListener(this));
    
    continueButton.setOnClickListener(new LaunchLockListener(this));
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
