/*
 * Singleton FTP helper on Apache Commons Net that logs in, uploads crash-dump files and fetches
 * named files. startDumpUpload logs in and walks a local directory. Each file ending in "dmp" goes
 * into the server's /dump directory and is deleted locally once stored, then the client logs out.
 * initFTPSetting keeps the connection settings in fields, so uploadFile and downLoadFile can
 * reconnect with them whenever the shared client is no longer connected.
 */
package com.pelvoro;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.SocketException;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

public class FtpUploadUtil{
	/**
	 * One client shared by every call, so connection state carries over between methods.
	 */
	private FTPClient ftpClient = null ;
	private int FTPPort;
	private String FTPUrl , UserName , UserPassword;
	/**
	 * Created lazily on the first getInstance call and reused afterwards.
	 */
	private static FtpUploadUtil ftpUtilsInstance = null;
	
	private FtpUploadUtil(){
		ftpClient = new FTPClient();
	}
	
	public static FtpUploadUtil getInstance(){
		if(null == ftpUtilsInstance){
		   ftpUtilsInstance = new FtpUploadUtil();
		}
		return ftpUtilsInstance;
	}

    // 读取dump信息 上传到dump的ftp服务器
	public void startDumpUpload(String dumpFilePath , String ftpUrl){
		if(initFTPSetting(ftpUrl, 12421, "dump", "YOUR_FTP_PASSWORD")){
			try {
				File dumpDir = new File(dumpFilePath);
				File[] files = dumpDir.listFiles();
				String extension = "dmp";
				if (files != null) {
					for(int i = 0 ; i < files.length ; ++i){
						File file = files[i];
						if (file.isFile()) {
							String path = file.getPath();
							// Compares the last three characters of the path, so "logs/crash.dmp"
							// matches.
							String suffix = path.substring(path.length() - extension.length());
							if (suffix.equals(extension)) {
								boolean uploaded = uploadFile(file.getPath() , file.getName());
								// The local dump is removed only when storeFile reported success,
								// so failed uploads are retried on the next run.
								if(uploaded && file.exists()){
									file.delete();
								}
							}
						}
					}
				}
				
				ftpClient.logout();
				ftpClient.disconnect();
				
			} catch (SocketException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	//初始化ftp链接
	public boolean initFTPSetting(String FTPUrl, int FTPPort, String UserName,
			String UserPassword) {
		boolean success = false;
		this.FTPUrl = FTPUrl;
		this.FTPPort = FTPPort;
		this.UserName = UserName;
		this.UserPassword = UserPassword;
		try {
			int reply;
			// Success is judged by the reply code of the login command; a non-positive reply
			// disconnects, so later calls see isConnected false and reconnect.
			ftpClient.connect(FTPUrl , FTPPort);
			// 登录
			ftpClient.login(UserName , UserPassword);
			reply = ftpClient.getReplyCode();
			if (!FTPReply.isPositiveCompletion(reply)) {
				Log.e("FTPUtils", "失败" + reply);
				ftpClient.disconnect();
			} else {
				success = true;
				Log.v("FTPUtils", "登陆成功");
			}

		} catch (SocketException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return success;
	}
	
    public boolean uploadFile(String FilePath, String FileName){  
        		
        boolean flag = false;
        Log.v("FTPUtils", "dump path = " + FilePath + " update pad = " + FileName);
        // Reuses the live connection, or reconnects with the settings stored by the last
        // initFTPSetting call.
        if(ftpClient.isConnected() || initFTPSetting(FTPUrl, FTPPort, UserName, UserPassword)){
        	try { 
        		// The result of makeDirectory is not checked, so an already existing /dump does
        		// not stop the upload.
        		ftpClient.makeDirectory("/dump");
        		ftpClient.changeWorkingDirectory("/dump");  
        		ftpClient.setBufferSize(1024);  
        		ftpClient.setControlEncoding("UTF-8");  
        		// Passive mode and binary type are set before every transfer so the dump bytes are
        		// sent unchanged.
        		ftpClient.enterLocalPassiveMode();
        		ftpClient.setFileType(FTP.BINARY_FILE_TYPE); 
        		
        		// try-with-resources closes the local stream even when storeFile throws.
        		try (FileInputStream fis = new FileInputStream(FilePath)) {
        			flag = ftpClient.storeFile(FileName, fis);
        		}
                Log.v("FTPUtils", FileName + (flag ? "上传成功" : "上传失败"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        else
        {
        	Log.e("FTPUtils", "ftp 服务器连接失败");
        }
        return flag;
    }   
    
    public boolean downLoadFile(String FilePath , String FileName){  
    	boolean flag = false;  
    	if(ftpClient.isConnected() || initFTPSetting(FTPUrl, FTPPort, UserName, UserPassword)){
    		try {  
    			// Only files listed in /data whose name equals FileName are written to FilePath.
    			ftpClient.changeWorkingDirectory("/data");  
    			FTPFile[] files = ftpClient.listFiles();  
    			for(FTPFile file : files){  
    				if(file.getName().equals(FileName)){  
    					File localFile = new File(FilePath);  
    					try (OutputStream out = new FileOutputStream(localFile)) {
    						flag = ftpClient.retrieveFile(file.getName(), out);
    					}
    					Log.e("FTPUtils", flag ? "下载成功" : "下载失败");
    				}  
    			}  
    			// Logging out here means the next upload or download must reconnect through
    			// initFTPSetting.
    			ftpClient.logout();
    			ftpClient.disconnect();
    		} catch (IOException e) {  
    			e.printStackTrace();  
    		}  
    	}
    	return flag;  
    } 

}
