/*
 * Turns a title whose highlighted runs are marked as <<<text>>> into a SpannableString in which
 * those runs are colored and optionally bold or italic. The markers are stripped to form the
 * display text. The raw string is split on both markers, and the piece lengths are summed into
 * start and end offsets within the stripped text.
 */
package com.velreren.card.tool;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import java.util.ArrayList;

public class TitleFlashLightTool {
	public static final String TAG_FOR_LIGHT = "<<<";
	
	private static String[] getTargetArr(String str)
	{
		String regEx = TAG_FOR_LIGHT + "|" +">>>";
		return str.split(regEx);
	}
	
	private static ArrayList<Integer> getPosition(String[] arr)
	{
		ArrayList<Integer> positionArr = new ArrayList<Integer>();
		int total = 0;
		// Pieces alternate plain, highlighted, plain. For "ab<<<cd>>>ef" the pieces are ab, cd and
		// ef, giving start 2 and end 4, which is the range of "cd" in "abcdef".
		for(int i=0; i<arr.length/2; i++)
		{
			int start = total + arr[2*i].length();
			positionArr.add(start);
			int end = start + arr[2*i+1].length();
			positionArr.add(end);
			total = end;
		}
		return positionArr;
	}
	
	public static SpannableString getTitleFlashLightSp(String str){
		return getTitleFlashLightSp(str, 0xFF0BBE06);
	}
	
	public static SpannableString getTitleFlashLightSp(String str, int color){
		return getTitleFlashLightSp(str, color, false, false);
	}
	
	public static SpannableString getTitleFlashLightSp(String str, int color, boolean isBold){
		return getTitleFlashLightSp(str, color, isBold, false);
	}
	
	
	public static SpannableString getTitleFlashLightSp(String str, int color, boolean isBold, boolean isItalic){
		String orgStr = str.replaceAll(TAG_FOR_LIGHT,"").replace(">>>", "");
		SpannableString sp = new SpannableString(orgStr);
		
		String[] targetArr = getTargetArr(str);
		ArrayList<Integer> positionArr = getPosition(targetArr);
		for(int i = 0;i<positionArr.size()/2;i++)
		{
			// EXCLUSIVE_INCLUSIVE lets text inserted at a run's end take on its style.
			sp.setSpan(new ForegroundColorSpan(color), positionArr.get(2*i),
					positionArr.get(2*i+1), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			
			 if (isBold) {
				 sp.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), positionArr.get(2 * i),
							positionArr.get(2*i+1), Spannable.SPAN_EXCLUSIVE_INCLUSIVE );
			 }
			 
			 if (isItalic) {
				 	sp.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), positionArr.get(2 * i),
							positionArr.get(2 * i + 1), Spannable.SPAN_EXCLUSIVE_INCLUSIVE );
			 }
		}
		return sp;
	}
}
