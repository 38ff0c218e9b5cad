/*
 * Lets the user send a saved crash dump, with an optional comment, to a crash server. The dump's
 * path arrives in the intent extra "dumpPath". Pressing Report builds a whole multipart/form-data
 * body in memory: a JSON header part with app version, device and ROM details and the comment,
 * then the raw dump bytes, then a closing boundary. submitReport posts that body on an AsyncTask
 * and reads a JSON reply carrying "error" and "message". Close deletes the dump and finishes. The
 * controls stay disabled while the post runs and are re-enabled if it fails.
 */
package com.tordeno.dev.bowling;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.MessageFormat;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class CrashHandler extends Activity {
	private final static String TAG = "CrashHandler";

	private Button btnReport = null;
	private Button btnClose = null;
	private EditText txtEdit = null;
	private ProgressDialog spinner = null;
	
	private File fileCrashDump = null;
	/**
	 * Default text for the success toast; it is replaced by the server's "message" only when the
	 * reply's "error" is 0.
	 */
	private String SubmissionMessage = "Success!";
	
	/**
	 * MessageFormat pattern for the JSON fields without the enclosing braces, which are added when
	 * the part is built; {1} and {3} are unquoted, so they appear as JSON numbers.
	 */
	private static final String Header_Format = "\"version_name\":\"{0}\", \"version_code\":{1}, \"package\":\"{2}\", \"os_version\":{3}, " +
																"\"model\":\"{4}\", \"model_version\":\"{5}\", \"fingerprint\":\"{6}\", " +
																"\"comment\":\"{7}\"";
	/**
	 * Written before each part and once at the end of the body; its leading CRLF ends the previous
	 * part, and its text must match the boundary declared in submitReport's Content-Type header.
	 */
	private static final String Str_BoundaryLine = "\r\n-----------------------------479378QADTh1sI54M4lT1PaRtB0und4ry\r\n";
	/**
	 * {0} appears twice, so the part name and the filename are the same, e.g. "header" gives
	 * name="header";filename="header".
	 */
	private static final String Str_ContentDispositionNameFile = "Content-Disposition: form-data; name=\"{0}\";filename=\"{0}\";\r\n";
	private static final String Str_ContentType_Octet = "Content-Type: application/octet-stream\r\n\r\n";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(R.string.text_crashedtitle);
		setContentView(R.layout.crashhandler);
		
		btnReport = (Button) this.findViewById(R.id.report);
		btnClose = (Button) this.findViewById(R.id.close);
		txtEdit = (EditText) this.findViewById(R.id.editText1);
		
		spinner = new ProgressDialog(this);
		
		spinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
		spinner.setMessage("Submitting...");
		
		// The dump is only checked and read when Report is pressed, so a missing or empty file is
		// handled there.
		String dumpPath = getIntent().getStringExtra("dumpPath");
		fileCrashDump = new File(dumpPath);
		
		btnReport.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String modelVersion = "";
				// The length is cast to int and used as the byte count for the dump part; a zero
				// length, including a file that does not exist, closes the screen without posting.
				int fileSize = (int) fileCrashDump.length(); 
				if(fileSize == 0)
				{
					finish();
					return;
				}
								
				// Find the modVersion(CyanogenMod/miui/unknown rom)
				try {
					// Reads the ro.modversion system property through getprop; any failure leaves
					// modelVersion empty, which then becomes "original".
					Process p = Runtime.getRuntime().exec(new String[]{"getprop", "ro.modversion"});
					modelVersion = readBuffer(p.getInputStream()).trim();
				}
				catch(Exception e) {
					// Do Nothing
				}
				
				// Unable to properly determine the rom version
				if(modelVersion.length() == 0)
					modelVersion = "original";
				
				
				try {
					PackageManager PkgMgr = getPackageManager();
					PackageInfo PkgInfo = PkgMgr.getPackageInfo(getPackageName(), 0);
										
					String versionName = PkgInfo.versionName;
					int versionCode = PkgInfo.versionCode;
					
					// Strip any newlines
					String user_comment = txtEdit.getText().toString();
					
					// A raw line break inside a JSON string is invalid, so CR and LF each become a
					// space before the escaping below.
					user_comment = user_comment.replace("\r", " ");
					user_comment = user_comment.replace("\n", " ");
					
					// A backslash or double quote would end or break the JSON string, so each is escaped.
					user_comment = user_comment.replace("\\", "\\\\");
					user_comment = user_comment.replace("\"", "\\\"");
					
					// Numbers are passed as plain strings so MessageFormat adds no grouping separators
					String header = MessageFormat.format(Header_Format, versionName, Integer.toString(versionCode), PkgInfo.packageName, 
												Build.VERSION.SDK_INT, Build.MODEL, modelVersion,
												Build.FINGERPRINT, user_comment);
					
					// Build our post information
					
					// Part 1 - Details about the Crash Report
					
					String post_temp = Str_BoundaryLine +
										MessageFormat.format(Str_ContentDispositionNameFile,"header") +
										Str_ContentType_Octet + 
										"{" + header + "}" +
										Str_BoundaryLine;
					
					// Part 2 - Crash Dump Data
					
					// Add the Crash Dump Header
					post_temp = post_temp +
												MessageFormat.format(Str_ContentDispositionNameFile,"crashdump") +
												Str_ContentType_Octet;
					
					// Uses the platform default charset; the byte length, not the char length, is
					// the offset where the dump data starts.
					byte[] post_bytes = post_temp.getBytes();
						
					// Create the final byte array to be submit via POST method
					FileInputStream fis = new FileInputStream(fileCrashDump);					
					// Layout is [part headers][dump][closing boundary]; e.g. 300 header bytes and
					// a 1000-byte dump give 300 + 1000 + boundary length, with the dump read at
					// offset 300.
					byte[] buffer=new byte[post_bytes.length+fileSize+Str_BoundaryLine.length()];
					
					// The dump is read straight into its slot before the headers are copied in;
					// the regions do not overlap, so the order does not matter.
					int sizeRead = fis.read(buffer,post_bytes.length,fileSize);
					fis.close();
					
					System.arraycopy(post_bytes, 0, buffer, 0, post_bytes.length);					

					// Copy over the final boundary
					System.arraycopy(Str_BoundaryLine.getBytes(), 0, buffer, post_bytes.length+sizeRead, Str_BoundaryLine.length());
					
					// Returns at once; the outcome is shown later by the task's onPostExecute.
					submitReport(buffer);
										
				} catch (Exception e) {
					// Any failure while building the body is reported here; the task never
					// started, so the controls are still enabled for another try.
					Log.v("Exception", e.getMessage());
					e.printStackTrace();
					Toast.makeText(CrashHandler.this, "Failed to submit report.", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		btnClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The dump is deleted before the activity finishes.
				deleteCrashDump();
				finish();
			}
		});
	}
	
	protected void deleteCrashDump()
	{
		// Only a non-empty dump is deleted; clearing the field makes a second call do nothing.
		if(fileCrashDump != null && fileCrashDump.length() > 0)
		{
			fileCrashDump.delete();
			fileCrashDump = null;			
		}
	}
	
	protected void submitReport(byte[] postdata)
	{
		AsyncTask<byte[], Integer, Boolean> SubmitPost = new AsyncTask<byte[], Integer, Boolean>() {

			@Override
			protected void onPreExecute() {
				// Runs on the main thread before the post, disabling every control so the report
				// cannot be resent or the screen closed mid-upload.
				spinner.show();
				btnClose.setEnabled(false);
				btnReport.setEnabled(false);
				txtEdit.setEnabled(false);
				super.onPreExecute();
			}

			@Override
			protected Boolean doInBackground(byte[]... params) {
				
		        HttpClient httpclient = new DefaultHttpClient();    
		        
		        boolean result = false;
		        
		        try {
		            try {
						// params[0] is the full multipart body built in onCreate, sent unchanged
						// as the request entity.
						ByteArrayEntity byteEntity = new ByteArrayEntity(params[0]); 
			            
						HttpPost post = new HttpPost("https://crashes.example/crashes/submit_crashes.php");
						
			            post.setHeader("Content-Type", "multipart/form-data; " +
			            								"boundary=---------------------------479378QADTh1sI54M4lT1PaRtB0und4ry");
			            
			            post.setEntity(byteEntity); 
			            
			            HttpResponse response = httpclient.execute(post);
			            
			            BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(response.getEntity());
			        	ByteArrayOutputStream BAOutStream = new ByteArrayOutputStream(1024); 
			        	
			        	// Convert the response into String and JSONObject
			        	bufHttpEntity.writeTo(BAOutStream);
			        		        	
			        	BAOutStream.close();
			        			        	
			        	String responseBody = BAOutStream.toString();
			        	        	
			        	// The reply must be a JSON object with an int "error" and a string
			        	// "message"; a non-JSON body or a missing key throws, is caught, and
			        	// leaves result false.
			        	JSONObject jObj = new JSONObject(responseBody);
			        	
		                int error_code = jObj.getInt("error");
		                String error_message = jObj.getString("message");
		                
		                // A non-zero error code leaves result false, and its message is not shown.
		                if(error_code == 0)
		                {
		                	result = true;
		                	SubmissionMessage = error_message;
		                }
		        	} catch (Exception e) {
		            	e.printStackTrace();
		            }
		        } finally {            

		        // shut down the connection 
		        	httpclient.getConnectionManager().shutdown(); 
		        }
		        
		        return result;
			}
			
			@Override
			protected void onProgressUpdate(Integer... values) {
				Log.v(TAG, "Value: " + values[0]);
				super.onProgressUpdate(values);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				spinner.dismiss();
				btnClose.setEnabled(true);
				
				// On failure, Report and the comment box come back so the user can retry; on
				// success Report is hidden so the dump is not sent twice.
				if(!result)
				{
					btnReport.setEnabled(true);
					txtEdit.setEnabled(true);					
					Toast.makeText(CrashHandler.this, "Failed to submit report.", Toast.LENGTH_SHORT).show();
				}
				else
				{
					btnReport.setVisibility(View.GONE);
					Toast.makeText(CrashHandler.this, SubmissionMessage, Toast.LENGTH_SHORT).show();
				}
				
				super.onPostExecute(result);
			}

			
		};
		
		SubmitPost.execute(postdata);
	}
			
	/**
	 * Appends "\n" after every line, so the result always ends with a newline when any line was
	 * read; the caller trims it.
	 */
	String readBuffer(InputStream stream) throws IOException {
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(stream), 128);
		StringBuilder logBuilder = new StringBuilder();

		String line;

		while ((line = bufferedReader.readLine()) != null) {
			logBuilder.append(line);
			logBuilder.append("\n");
		}

		return logBuilder.toString();
	}
}
