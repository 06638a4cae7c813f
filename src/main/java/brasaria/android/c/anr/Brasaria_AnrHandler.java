/*
 * Detects an ANR in this app and records it. doObFileServer starts a thread that watches
 * /data/anr/traces.txt for a close after a write, and the first such event runs getANRMessage once
 * and then detaches the observer. getANRMessage polls ActivityManager for a NOT_RESPONDING
 * process, stores its Reason text in mAnrMessage and calls getTracesBuffer, which copies the
 * matching pid block out of the traces file. When Brasaria_ANRError has an error message, the
 * block goes to an anr-<millis>.log file, a JSON summary is written beside it with a .txt suffix,
 * and Brasaria_CrashHandler.CheckAnr is called.
 */
package brasaria.android.c.anr;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.FileObserver;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import brasaria.android.c.Brasaria_CrashHandler;
import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.logs.Logs;

/**
 * Process-wide singleton for ANR reporting. When the traces file is closed after a write, it polls
 * for a NOT_RESPONDING process and reads that process's traces. It then writes a log file and a
 * JSON summary and passes them on to Brasaria_CrashHandler.CheckAnr.
 */
public class Brasaria_AnrHandler {

	/**
	 * Created lazily by getInstance, which is static synchronized, so creation is guarded by the
	 * class lock.
	 */
	private static Brasaria_AnrHandler instance;
	
	/**
	 * Watches for one close-after-write event; the callback stops it and sets it to null after the
	 * first handled event.
	 */
	FileObserver mObserver;
	
	//监听文件是否开启成功  默认false
	//FileObserver 回调中使用
	private boolean mObserverFlag;
	
    /**
     * Holds the Reason: text of the NOT_RESPONDING process, or ANR_EXCEPTION after polling times
     * out; it is null until getANRMessage sets it, and getAnrMessage and the JSON summary both
     * read it.
     */
    private String mAnrMessage;
    
    private Brasaria_AnrHandler() {}
    
    public static synchronized Brasaria_AnrHandler getInstance() {
		
    	if (instance == null)
    		instance = new Brasaria_AnrHandler();
    	
    	return instance;
    }
    
    /**
     * 轮询处于错误状态的进程，取得ANR的错误说明，然后解析traces文件
     * @param context
     * @return
     */
	private String getANRMessage(Context context) {
		
        String ANRMessageStr = "";
        
        try {
        	
			ActivityManager activityManager = null;
			// Uses the activity held by Brasaria_Entry_Model to get the system service when there
			// is one, and otherwise the passed context.
			if(Brasaria_Entry_Model.mActivity!=null){
				activityManager = (ActivityManager)Brasaria_Entry_Model.mActivity.getSystemService(Context.ACTIVITY_SERVICE);
			}else{
				activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			}
			
            if  (activityManager != null) {
	            int i = 0;
	            // Polls every 500 ms; i is checked only after each sleep, so as i runs from 0 to
	            // 10 the loop makes up to 11 polls, about 5.5 seconds, before it gives up.
	            while (true) {
		            List<ActivityManager.ProcessErrorStateInfo> errorStateInfoList = activityManager.getProcessesInErrorState();
		            if (errorStateInfoList != null) {
		                for (ActivityManager.ProcessErrorStateInfo errorStateInfo : errorStateInfoList) {
		                    if (errorStateInfo.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING) {
		                    	
		                    	// mAnrMessage must be set before getTracesBuffer runs, because the
		                    	// JSON summary written further down that call chain reads it
		                    	// through getAnrMessage.
		                    	mAnrMessage = getAnrTypeMessage(errorStateInfo.longMsg);
		                    	
		                    	ANRMessageStr = mAnrMessage;
		                    	
		                    	getTracesBuffer();
		                        // Only the first NOT_RESPONDING entry in the list is handled.
		                        return ANRMessageStr;
		                    }
		                }
		            }
		            
		            try {
		                Thread.sleep(500);
		            } catch  (InterruptedException e) {
		                e.printStackTrace();
		            }
		            
		            Log.i("CrashHandler","NewMainOnly getANRMessage="+i);
		            
		            if (i >= 10) {
		            	
		            	// On timeout the traces are still collected and reported with
		            	// ANR_EXCEPTION as the message, while the method returns the still-empty
		            	// ANRMessageStr.
		            	mAnrMessage = "ANR_EXCEPTION";
		            	getTracesBuffer();
		            	return ANRMessageStr;
		            	
		            }
		            
		            i++;
	            }
            }
          
        } catch  (Exception e) {
        	// An exception here ends polling without collecting traces, and the method returns an
        	// empty string.
        	Log.i("CrashHandler","NewMainOnly getANRMessage e="+e);
        }
        
        return ANRMessageStr;
        
	}
	
	
	
	/**
	 * Takes the text between "pid" and the next " at ", trimmed: "----- pid 1234 at x -----" gives
	 * "1234". getTracesBuffer checks that both markers are present before it calls this.
	 */
	private String getAnrPid(String pidMessageStr)
	{
		String strPid = pidMessageStr;
		
    	//拆分出pid
    	int indexOfS = pidMessageStr.indexOf("pid");
    	int indexOfE = pidMessageStr.indexOf(" at ", indexOfS);
    	
    	strPid = strPid.substring(indexOfS+3, indexOfE);
    	
    	strPid = strPid.trim();
		
		return strPid;
	}
	
	
	/**
	 * 截取ANR错误说明中 Reason: 之后的内容
	 * 
	 * @param anrMessStr
	 * @return
	 */
	private String getAnrTypeMessage(String anrMessStr) {

		String strReason = "";
		
		try {
			
			String[] strMesArr = anrMessStr.split("\n");

			String reasonLine = "";
			// Keeps the first line that contains Reason:; if a parse step throws, strReason stays
			// empty.
			for (int i = 0; i < strMesArr.length; i++) {
				
				reasonLine = strMesArr[i];
				
				//保存至第一个出现Reason: 的行
				if (reasonLine.contains("Reason:")) {
					break;
				}
				
			}
			
			// 拆分出Reason: 之后的内容作为ANR的MESSAGE
			int indexOfS = reasonLine.indexOf("Reason:");
			// The offset of 7 skips the marker itself, so "Reason: Input dispatching timed out"
			// yields "Input dispatching timed out".
			strReason = reasonLine.substring(indexOfS + 7);

			strReason = strReason.trim();
			
		} catch (Exception e) {
			e.printStackTrace();
			Logs.e("CrashHandler", " getAnrTypeMessage error e = " + e);
		}

		Logs.i("CrashHandler", " getAnrTypeMessage str = " + strReason);

		return strReason;
	}


	/**
	 * Returns an empty string on every call.
	 */
	public String getGamePid()
	{
		
		String str = "";
		
		Log.i("CrashHandler", "getGamePid  str= " + str);
		return str;
	}
	

	
	
	// 应用出现anr情况时, 从traces文件中获取异常错误日志，使用标准IO流进行收集
	private String getTracesBuffer() {
		
		StringBuffer tracesBuffer = new StringBuffer();
		
		try {

			File traceFile = new File("/data/anr/traces.txt");
			Logs.i("CrashHandler", " getTracesBuffer filelen = " + traceFile.length());
			
			InputStream inStream = new FileInputStream(traceFile);
			
			InputStreamReader isReader = new InputStreamReader(inStream);
			BufferedReader br = new BufferedReader(isReader);

			String readStr = "";
			boolean collecting = false;

			String strPid = "";
			readStr = br.readLine();
			
			// Fetched once, before the loop, and compared with the pid of each header line.
			String gamePid = getGamePid();
			
			while (readStr != null) {
				
				//当前错误进程ID  比较出当前的错误进程ID 再追加内容
				if (readStr.contains("pid") && readStr.indexOf(" at ", readStr.indexOf("pid")) > 0) {
					
					strPid = getAnrPid(readStr);
					
					Logs.i("CrashHandler", " getTracesBuffer strPid = " + strPid);
					
					if (strPid.equals(gamePid) || Brasaria_Statics.IsNull(gamePid)) {
						collecting = true;
					}
					
					readStr = br.readLine();
					continue;
				}

				//出现end 和进程ID  退出循环
				if (readStr.contains("end") && readStr.contains(strPid)) {
					break;
				}
				
				if (collecting) {
					tracesBuffer.append(readStr + "\n");
				}
				
				readStr = br.readLine();
			}

			br.close();
			isReader.close();
			inStream.close();
			
		} catch (Exception e) {
			e.printStackTrace();
			Logs.e("CrashHandler", " getTracesBuffer error e = " + e);
		}
		
		String buffStr = tracesBuffer.toString();
		
		// The log file is written and the report sent only when Brasaria_ANRError reports an error
		// message; otherwise the collected text is just returned.
		String anrInfoStr = Brasaria_ANRError.getAnrErrorMsg();
		
		Logs.i("CrashHandler", " getAnrErrorMsg str = " + anrInfoStr);
		
		//有ANR错误信息时  生成一个日志文件并上报
		if (!Brasaria_Statics.IsNull(anrInfoStr)) {
			
			String anrFilePath = saveAnrFile(buffStr);
			
			sendAnrLogs(anrFilePath);
		}
		
		return buffStr;
	}

	/**
	 * Writes the text to getAnrPath() plus anr-<millis>.log, joined with no separator, so
	 * getAnrPath must end in one. Returns the absolute path without .log, e.g. .../anr-123.log
	 * gives .../anr-123. It returns an empty string when str is null, when storage is not mounted,
	 * or when writing fails.
	 */
	@SuppressLint("SimpleDateFormat")
	private String saveAnrFile(String str) {
		
		String ANRFilePath = "";
		
		if(str == null){
			return ANRFilePath;
		}
		try {
			
			//保存的文件名
			String currentTime = System.currentTimeMillis()+"";
			String cAnrFileName = "anr-"+currentTime+".log";
		
			//判断是否有SD
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                
				String anrFilePath=Brasaria_CrashHandler.getInstance().getAnrPath();
				File dirPath = new File(anrFilePath);
                if(!dirPath.exists()){
					dirPath.mkdirs();
                }
                
                File cAnrFile = new File(anrFilePath+cAnrFileName);
                if (!cAnrFile.exists()) {
                	cAnrFile.createNewFile();
				}
                
                //保存文件
                FileOutputStream out = new FileOutputStream(cAnrFile);
                out.write(str.getBytes());
                out.close();
                
                String strPath = cAnrFile.getAbsolutePath();
                //保存的路径，去掉.log结尾
                ANRFilePath = strPath.substring(0, strPath.length() - 4);
                
                Log.i("CrashHandler","ANRFilePath = "+ANRFilePath+", file len="+cAnrFile.length());
			}
		} catch (Exception e) {
			Log.e("CrashHandler","an error occured while writing file e="+e);
		}
		return ANRFilePath;
	}

	/**
	 * Writes the message, detail, log path and time as JSON to anrFilePath plus .txt, so
	 * .../anr-123 becomes .../anr-123.txt next to the log; nothing is written unless external
	 * storage is mounted.
	 */
	private void saveLocalAnrfile(String anrFilePath)
	{

		try {

			JSONObject json = new JSONObject();
			json.put("anrmessage", getAnrMessage());
			json.put("anrdetail", Brasaria_ANRError.getAnrErrorMsg());
			
			json.put("anrfile", anrFilePath);
			json.put("noResponseDateTime", Brasaria_Statics.getTimeDate());
			
			String anrLogStr = json.toString();
			String strAnrFullPath = anrFilePath + ".txt";
			//判断是否有SD
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
	            
				String anrFilePathTag=Brasaria_CrashHandler.getInstance().getAnrPath();
				File dirPath = new File(anrFilePathTag);
	            if(!dirPath.exists()){
					dirPath.mkdirs();
	            }
	            
	            File cAnrFile = new File(strAnrFullPath);
	            if (!cAnrFile.exists()) {
	                cAnrFile.createNewFile();
				}
	            
	            //保存文件
	            FileOutputStream out = new FileOutputStream(cAnrFile);
	            out.write(anrLogStr.getBytes());
	            out.close();
	            
	            Log.i("CrashHandler","ANR local FilePath = "+ strAnrFullPath+", file len="+cAnrFile.length());
			}
		} catch (Exception e) {
			Log.e("CrashHandler","saveLocalAnrfile e= "+e);
		}
	}

	/**
	 * Writes the JSON summary before calling CheckAnr, then blocks the calling thread for 3
	 * seconds.
	 */
	private void sendAnrLogs(String anrFilePath)
	{
		//保存本地文件
		saveLocalAnrfile(anrFilePath);
		
		Brasaria_CrashHandler.getInstance().CheckAnr(Brasaria_Entry_Model.mActivity);

		try {
			Thread.sleep(3000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The observer is created and started on a new thread, which then ends. mObserverFlag becomes
	 * true only after startWatching returns without throwing. After the first handled event the
	 * observer is stopped and cleared, so a later ANR needs another call to this method.
	 */
	public void doObFileServer(final Context context) {

		new Thread(new Runnable() {
			@Override
			public void run() {

				mObserver = new FileObserver("/data/anr/traces.txt", FileObserver.CLOSE_WRITE) {

					@Override
					public void onEvent(int event, String path) {

						String str = "/data/anr/" + path;

						Log.i("CrashHandler", "NewMainOnly doObFileServer str=" + str);
						// The callback clears this flag, so any event that arrives before
						// stopWatching takes effect is ignored.
						if(mObserverFlag){
							getANRMessage(context);
							mObserver.stopWatching();
							mObserver = null;
							mObserverFlag = false;
						}
					}
				};
				
				try {
					mObserver.startWatching();
					mObserverFlag=true;
				} catch (Exception e) {
					// If the start fails, mObserverFlag stays false and no event is handled.
					mObserver.stopWatching();
				}
			}
		}).start();

	}
	
	//外部获取Anr信息
	public String getAnrMessage() {
		return mAnrMessage;
	}
	
}
