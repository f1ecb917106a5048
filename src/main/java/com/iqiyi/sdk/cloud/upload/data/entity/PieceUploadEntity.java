/*
 * Holds the resume state of a file uploaded in pieces and round-trips it through JSON. toJSON
 * writes every scalar field plus a piece_list array of start and end points. optPieceUplodEntity
 * reads that string back, filling missing values with defaults and rebuilding each piece's part
 * number from its position after the pieces already uploaded. The two methods share
 * PIECE_LIST_KEY, which keeps the array name in step between writing and reading.
 */
package com.iqiyi.sdk.cloud.upload.data.entity;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PieceUploadEntity
{
	private String key;  //进行resume上传的key
	private String filePath;  //对应的filePath
	private int totalPiecesNum;  //总piece数
	private int uploadedPieceNum; // 已经上传的piece数
	
	private String fileId;
	private String uploadUrl;  //分配的上传地址
	private long fileSize; // 文件总大小
	private List<PieceEntity> pieceList; // piece 列表,每个piece表示需要上传的片段
	/**
	 * Name of the piece array in the JSON form; toJSON and optPieceUplodEntity must agree on it or
	 * saved pieces are lost on reload.
	 */
	private static String PIECE_LIST_KEY="piece_list";
	
	private long timeStamp; // 分配uploadUrl的时间
	private int resumeCount; // 重试次数
	
	

	public String getFilePath()
	{
		return filePath;
	}
	public void setFilePath(String filePath)
	{
		this.filePath = filePath;
	}
	public int getTotalPiecesNum()
	{
		return totalPiecesNum;
	}
	public void setTotalPiecesNum(int totalPiecesNum)
	{
		this.totalPiecesNum = totalPiecesNum;
	}
	public int getUploadedPieceNum()
	{
		return uploadedPieceNum;
	}
	public void setUploadedPieceNum(int uploadedPieceNum)
	{
		this.uploadedPieceNum = uploadedPieceNum;
	}
	
	public long getFileSize()
	{
		return fileSize;
	}
	public void setFileSize(long fileSize)
	{
		this.fileSize = fileSize;
	}
	
	public String getKey()
	{
		return key;
	}
	public void setKey(String key)
	{
		this.key = key;
	}
	public String getFileId()
	{
		return fileId;
	}
	public void setFileId(String fileId)
	{
		this.fileId = fileId;
	}



	

	public String getUploadUrl()
	{
		return uploadUrl;
	}
	public void setUploadUrl(String uploadUrl)
	{
		this.uploadUrl = uploadUrl;
	}
	public List<PieceEntity> getPieceList()
	{
		return pieceList;
	}
	public void setPieceList(List<PieceEntity> pieceList)
	{
		this.pieceList = pieceList;
	}
	public long getTimeStamp()
	{
		return timeStamp;
	}
	public void setTimeStamp(long timeStamp)
	{
		this.timeStamp = timeStamp;
	}
	public int getResumeCount()
	{
		return resumeCount;
	}
	public void setResumeCount(int resumeCount)
	{
		this.resumeCount = resumeCount;
	}

	@Override
	public String toString()
	{

		return "";
	}
	
	
	/**
	 * Returns the serialized object, or null if a JSONException occurs. pieceList must be set
	 * first: the loop dereferences it, and a NullPointerException is not caught here. Only the
	 * start and end points of each piece are saved; part numbers are recomputed when parsing.
	 */
	public String toJSON() {
		JSONObject json = new JSONObject();
		try {
			json.put("key", key);
			json.put("filePath",filePath);
			json.put("fileId", fileId);
			json.put("uploadUrl", uploadUrl);
			json.put("totalPiecesNum", totalPiecesNum);
			json.put("uploadedPieceNum", uploadedPieceNum);
			json.put("fileSize", fileSize);
			json.put("timeStamp", timeStamp);
			json.put("resumeCount", resumeCount);

			
			JSONArray objArray = new JSONArray();
			for (PieceEntity entity : pieceList) {
				JSONObject pieceEntityJSON = new JSONObject();
				pieceEntityJSON.put("startPoint", entity.getStartPoint());
				pieceEntityJSON.put("endPoint", entity.getEndPoint());
				
				objArray.put(pieceEntityJSON);	
			}
			json.put(PIECE_LIST_KEY, objArray);
			return  json.toString();
			

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	
	/**
	 * Returns null for null or empty input and for any exception during parsing, such as malformed
	 * text or a piece_list element that is not an object. Missing string fields become empty
	 * strings through optString.
	 */
	public static PieceUploadEntity optPieceUplodEntity(String params) 
	{
		if(TextUtils.isEmpty(params))
			return null;
				
		try 
		{
			JSONObject json=new JSONObject(params);
			PieceUploadEntity model=new PieceUploadEntity();
			model.setKey(json.optString("key"));
			model.setFilePath(json.optString("filePath"));
			model.setFileId(json.optString("fileId"));
			model.setUploadUrl(json.optString("uploadUrl"));
			// A missing total defaults to 1, unlike the other counters, which default to 0.
			model.setTotalPiecesNum(json.optInt("totalPiecesNum", 1));
			//默认是0
			model.setUploadedPieceNum(json.optInt("uploadedPieceNum", 0));
			model.setFileSize(json.optLong("fileSize",0));
			model.setTimeStamp(json.optLong("timeStamp",0));
			model.setResumeCount(json.optInt("resumeCount",0));
			
			// The list is created even when piece_list is missing or empty, so a successfully
			// parsed entity has a non-null list and can be passed back to toJSON.
			List<PieceEntity> pieceList=new ArrayList<PieceEntity>();
			JSONArray pieceArray=json.optJSONArray(PIECE_LIST_KEY);
			if(pieceArray!=null&&pieceArray.length()>0)
			{
				for(int k=0;k<pieceArray.length();k++)
				{
					JSONObject pieceJson=pieceArray.getJSONObject(k);
					PieceEntity piece=new PieceEntity();
					piece.setStartPoint(pieceJson.optLong("startPoint"));
					piece.setEndPoint(pieceJson.optLong("endPoint"));
					// The saved window follows the pieces already uploaded.
					piece.setPartNumber(model.getUploadedPieceNum() + k + 1);
					pieceList.add(piece);
				}
			}
			
			model.setPieceList(pieceList);
			
			return model;
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return null;
		
	}
	
	
	
	

}
