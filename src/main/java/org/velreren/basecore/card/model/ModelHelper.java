/*
 * Holds static screen-scaling and lookup state for card layouts. onOrentationChange derives a
 * horizontal and a vertical ratio against a 1280 x 844 reference screen, and it resets the CARD_
 * dimension fields to their base values and rescales them. parse, parseVert and setScaledtextSize
 * then multiply pixel values by those ratios. getListTypeKey turns a mosaic type, a model type and
 * an element into a small integer id: it records element names per type pair and passes the name's
 * position to getMake. The rest caches drawables and bitmaps behind weak references and picks a
 * poster resource from the lang_mark string.
 */
package org.velreren.basecore.card.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.LongSparseArray;
import android.util.SparseArray;
import android.util.TypedValue;
import android.widget.TextView;

import com.velreren.card.common.R;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.velreren.basecore.utils.ExceptionUtils;

public class ModelHelper{
	/**
	 * Long side of the screen in pixels, set by onOrentationChange and 0 until it runs.
	 */
	static int SWD = 0; 
	/**
	 * Maps a packed mosaic/model/index value to the id that getMake handed out for it, while key
	 * counts the ids issued so far.
	 */
	private static LongSparseArray<Integer> keyAr = new LongSparseArray<Integer>();
	private static int key = 0;
	/**
	 * Holds, for each mosaic/model pair packed with a zero index, the element names seen so far in
	 * first-seen order. A name's position in its list becomes its index.
	 */
	private static LongSparseArray<List<String>>  list = new LongSparseArray<List<String>>();

	public static int parse(int pix){
		// Truncates toward zero, so with rate 1.5, parse(20) gives 30 and parse(15) gives 22.
		return (int)(rate * pix);
	}

	public static int parseVert(int pix){
		return (int)(ratey * pix); 
	}

	public static void setScaledtextSize(int sp,TextView view){
		// Treats sp as a reference-screen pixel size and applies the scaled value as raw pixels,
		// so the system font scale is not applied on top.
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, parse(sp));
	}

	/**
	 * Gives each distinct packed value a small id in first-seen order, starting at 1.
	 * A missing key reads as 0, so a stored id is always at least 1.
	 */
	private static int getMake(int mosaicType,int modelType,int modelIdx){
		// Puts mosaicType in bits 24 and up and the low 12 bits of modelType in bits 12 to 23,
		// then adds modelIdx in the low bits, so indexes stay distinct only below 4096. For
		// example, (200, 3, 1) packs to 200<<24 + 3<<12 + 1.
		long k = ((long) mosaicType << 24)  + ((modelType & 0xFFF) << 12) + modelIdx;

		int tmp = keyAr.get(k, 0);
		if(tmp <= 0){
			key++;
			keyAr.put(k, key);
			tmp = key;
		}
		return tmp;
	}

	public static void printModelList(){
		// Joins the names of each stored list with spaces, one line per type pair, into a local
		// builder.
		int len = list.size();
		StringBuilder builder = new StringBuilder("");
		for(int i = 0; i< len ;i++){
			List<String> lv = list.valueAt(i);
			if (lv != null){
				Iterator<String> iterator = lv.iterator();
				while (iterator.hasNext()){
					builder.append(iterator.next() + " ");
				}
			}
			builder.append("\n");
		}
	}

	public static int getListTypeKey(int mosaicType, int modelType,Object element){
		// Uses the same packing as getMake with a zero index, so all elements of one mosaic/model
		// pair share one name list.
		long k =  ((long) mosaicType << 24) + ((modelType & 0xFFF)  << 12);

		List<String> lv = list.get(k);

		String n = null;
		// A String element is keyed by its own text and any other element by its class name, so
		// all instances of one class share an index.
		if(element.getClass() == String.class){
			n = (String)element;
		}else{
			n = element.getClass().getName();
		}

		int id = 0;
		if(lv != null ){
			int index = 0;
			Iterator<String> iterator = lv.iterator();
			while (iterator.hasNext()){
				if (iterator.next().equals(n)){
					id = index;
					// Because index is an int, this calls the private overload rather than
					// recursing. A name found at position 2 yields index 2.
					return getListTypeKey( mosaicType,   modelType,index);
				}
				index++;
			}


			// Appends a new name at the next position, so the third distinct name for a pair gets
			// 2.
			id = lv.size();
			lv.add(n);
		}else{
			// Starts a new list for the first element of a pair, which keeps id 0.
			lv = new LinkedList<String>();
			lv.add(n);
			list.put(k, lv);
		}

		return getListTypeKey( mosaicType,   modelType,id);
	}

	private static int getListTypeKey(int mosaicType, int modelType,int id){

		// For mosaic type 200, some model types are folded onto others before the id is made, so
		// (200, 11, i) and (200, 14, i) give the same id. The name list itself stays keyed by the
		// unfolded type.
		switch(mosaicType){
		case 200:
			switch(modelType){
			case 4:
				modelType = 3;
				break;
			case 7:
				modelType = 6;
				break;
			case 11:
				modelType = 4;
				break;
			case 14:
				modelType = 4;
				break;
			}
			break;
		}

		return getMake(mosaicType,modelType,id);
	}

	public static void setSPTextSize(TextView view,int resId){
		if ( view != null){
			// The dimension resource is already in pixels, so it is applied as raw pixels; a null
			// view is ignored.
			view.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.getContext().getResources().getDimensionPixelSize(resId));
		}
	}

	public static void setCompoundDrawable(TextView view, int resId,int width,int height,int align){
		if (view != null){
			Drawable drawable =view.getResources().getDrawable(resId);
			if(drawable != null){
				drawable.setBounds(0, 0, width, height);
				// With align 0 the drawable goes on the left, sized to its intrinsic bounds. Any
				// other value puts it on the right at width x height.
				if (align == 0){
					view.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
				}else{
					view.setCompoundDrawables(null, null, drawable, null);
				}
			} 
		}

	}

	
	public static Drawable getSingleDrawble(Context context,int resId){
		Drawable draw = null;
		// Counts as a hit only while the weak reference still holds the drawable. Once it has been
		// collected, the resource is loaded again and the entry is replaced. Every caller gets the
		// same Drawable instance.
		WeakReference<Drawable> dr = intSprseAraay.get(resId);
		if(dr != null && dr.get() != null){
			draw = dr.get();
		}else{
			draw = context.getResources().getDrawable(resId);
			intSprseAraay.put(resId, new WeakReference<Drawable>(draw));
		}
		return draw;
	}
	
	
	
	protected static ModelHelper instance = null;


	/**
	 * Cached language state: 0 means not yet checked, 1 means lang_mark is "0", and 2 means
	 * anything else.
	 */
	static int isTraditionalMode = 0; 

	// scale factors relative to a 1280 x 844 reference screen
	static float rate = 1;
	static float ratey =1;

	/**
	 * Restores the reference-screen values so that onOrentationChange scales from the base each
	 * time instead of compounding earlier scaling.
	 */
	private static void initVarables(){
	     CARD_META_BOX_HT = 64;
	     CARD_META_TEXT_VERT_PADDING = 10;
	     CARD_META_TEXT_HORZ_PADDING = 8;
	     CARD_META_TEXT_1_SZ = 16;
	     CARD_META_TEXT_2_SZ = 14;
	     CARD_200_10_IMG_WD = 153;
	     CARD_LINE_MG = 12;
	     CARD_200_7_TAB_WD = 302;
	     CARD_200_7_TAB_ITEM_HT = 57;
	     CARD_HEADER_HT = 88;
	     CARD_HO_PAD = 16;
	     CARD_TEST_IMG_TOP_MG = 14;
	     CARD_SEARCH_IMG_WD = 220;
	     CARD_HT_24 = 24;
		
	}
	
	


	public static boolean isIsTraditionalMode(Context context) {
		// A null context leaves the state at 0, so a later call can still resolve it.
		if (context == null) {
			isTraditionalMode = 0;
			return false;
		}

		String langMark;

		// Falls back to "0" when the resources are missing or the lookup throws.
		try {
			langMark = "0";
			if (context.getResources() != null) {
				langMark = context.getResources().getString(R.string.lang_mark);
			}
		}catch(Exception e){
			ExceptionUtils.printStackTrace(e);
			langMark = "0";
		}
		if (langMark.equals("0")) {
			isTraditionalMode = 1;
			return false;
		} else {
			isTraditionalMode = 2;
			return true;
		}
	}

	public static int getPosterRes(Context context) {	

		// Resolves the language only once. If the context was null the state stays 0, which goes
		// to the else branch.
		if(isTraditionalMode==0)
			isIsTraditionalMode(context);

		if (isTraditionalMode == 1)
			return R.drawable.video_item_default_poster;
		else{
			return R.drawable.video_item_default_poster_tw;
		}

	}

	

	/**
	 * Layout dimensions in pixels, scaled from these reference values by onOrentationChange.
	 */
	public static int CARD_META_BOX_HT = 64;
	public static int CARD_META_TEXT_VERT_PADDING =10;
	public static int CARD_META_TEXT_HORZ_PADDING = 8;
	public static int CARD_META_TEXT_1_SZ = 16;
	public static int CARD_META_TEXT_2_SZ = 14;
	public static int CARD_200_10_IMG_WD=153;
	public static int CARD_LINE_MG =12;
	public static int CARD_200_7_TAB_WD = 302;
	public static int CARD_200_7_TAB_ITEM_HT =57;
	public static int CARD_HEADER_HT = 88;
	public static int CARD_HO_PAD =16;
	public static int CARD_TEST_IMG_TOP_MG = 14;
	public static int CARD_SEARCH_IMG_WD=220;


	public static int CARD_HT_24 = 24;







	/**
	 * Drawable cache keyed by resource id, read and filled by getSingleDrawble.
	 */
	static SparseArray<WeakReference<Drawable>> intSprseAraay = new SparseArray<WeakReference<Drawable>>();
	
	public void onOrentationChange(int width,int height){
		
		// Orders the pair so that width is the short side and height the long side, whatever the
		// orientation.
		if(width >= height){
			int swHt = width;
			width = height;
			height = swHt;
		}
		
	   SWD = height;
	   int SHT = width;
	   float ratex;
	   float ratey;
	   // For example, 1920 x 1080 swaps to width 1080 and height 1920, giving ratex = 1920/1280 =
	   // 1.5 and ratey = 1080/844, about 1.28.
	   ratex = SWD * 1.0f/1280;
	   ratey = SHT *1.0f/ 844;

	   // fire on config change;

	   if(Math.abs(ratex - rate) > 0.001f){
		   
		   // Reached only when the horizontal ratio moves by more than 0.001; otherwise both
		   // ratios and all dimensions keep their earlier values. Base values are restored first,
		   // so each field is scaled once, and CARD_META_BOX_HT becomes 64 * 1.5 = 96.
		   initVarables();
		   rate = ratex;
		   ModelHelper.ratey = ratey;

		   CARD_META_BOX_HT = (int)(CARD_META_BOX_HT * ratex);
		   CARD_META_TEXT_VERT_PADDING = (int)(CARD_META_TEXT_VERT_PADDING * ratex);
		   CARD_META_TEXT_HORZ_PADDING = (int)(CARD_META_TEXT_HORZ_PADDING * ratex);
		   CARD_META_TEXT_1_SZ = (int)(CARD_META_TEXT_1_SZ * ratex);
		   CARD_META_TEXT_2_SZ = (int)(CARD_META_TEXT_2_SZ * ratex);
		   CARD_200_10_IMG_WD =(int)(CARD_200_10_IMG_WD * ratex);
		   CARD_LINE_MG = (int)(CARD_LINE_MG * ratex);
		   CARD_200_7_TAB_WD = (int)(CARD_200_7_TAB_WD * ratex);
		   CARD_200_7_TAB_ITEM_HT = (int)(CARD_200_7_TAB_ITEM_HT * ratex);
		   CARD_HEADER_HT = (int)(CARD_HEADER_HT * ratex);
		   CARD_HO_PAD = (int)(CARD_HO_PAD * ratex);
		   CARD_TEST_IMG_TOP_MG = (int)(CARD_TEST_IMG_TOP_MG * ratex);
		   CARD_SEARCH_IMG_WD =(int)(CARD_SEARCH_IMG_WD * ratex);
		   CARD_HT_24 = (int)(ratex * CARD_HT_24);	
	   }
	}
	/**
	 * Bitmap cache keyed by resource id. An entry is reused only while it is still reachable and
	 * not recycled; otherwise the resource is decoded again and the entry is replaced.
	 */
	static SparseArray<WeakReference<Bitmap>> intBitmap = new SparseArray<WeakReference<Bitmap>>();
	public static Bitmap getSingleBitmap(Context context,int resId){
		Bitmap draw = null;
		WeakReference<Bitmap> dr = intBitmap.get(resId);
		if(dr != null && dr.get() != null && !dr.get().isRecycled() ){
			draw = dr.get();
		}else{
			draw = BitmapFactory.decodeResource(context.getResources(),resId);
			intBitmap.put(resId, new WeakReference<Bitmap>(draw));
		}
		return draw;
	}
		
}
