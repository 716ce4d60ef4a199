/*
 * Lists the entry names of a directory and counts its entries.
 */
package com.velravik.ipc.util;

import java.io.File;
import java.util.ArrayList;

public class GetDocuments {
	/**
	 * The list belongs to the instance and is never cleared, so a second getDocuments call on the
	 * same object appends the names again.
	 */
	private ArrayList<String> documents = new ArrayList<String>();
	private int count;
	public ArrayList<String> getDocuments(String path){
		File file=new File(path); 	
	    if(file.exists()){
	        File[] files=file.listFiles();
	    	if(files!=null&&files.length>0){
	    		for(int i=0;i<files.length;i++){
	    			documents.add(files[i].getName());
	    		}
	    	}
	    }
	    return documents;
	}
	public int getDocumentsLength(String path){
		File file=new File(path); 	
	    // listFiles returns null when the path is missing or is not a directory, and the count is
	    // then 0.
	    File[] files=file.listFiles();
	    if(files!=null){
	    	count=files.length;
	    }else{
	    	count=0;
	    }
	    return count;
	}
	
}
