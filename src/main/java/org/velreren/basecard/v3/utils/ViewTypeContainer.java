package org.velreren.basecard.v3.utils;

import android.text.TextUtils;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.common.exception.CardRuntimeException;
import org.velreren.basecard.common.statics.CardContext;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;

/**
 * Hands out int view types for row layouts. Each distinct key string gets its own id, and that id
 * is returned again on every later lookup of the same key.
 */
public class ViewTypeContainer {
    private static Map<Object, Integer> sTypeMap;
    /**
     * Last id handed out. The first new key gets 2, and each later new key gets one more.
     */
    private static int sEndValue = 1;
    private static final int INITIAL_CAPACITY = 512;
    /**This is the id when you got a error view type*/
    public static final int VIEW_TYPE_NONE = -1;

    private ViewTypeContainer() {

    }

    private static int mPinnedHeadType = -1;

    static {
        // Debug mode uses an insertion-ordered map so getTypeMap shows types in the order they
        // were created.
        if (CardContext.isDebug()) {
            sTypeMap = Collections.synchronizedMap(new LinkedHashMap<Object, Integer>());
        } else {
            sTypeMap = new ConcurrentHashMap<Object, Integer>();
        }
    }

    /**
     * For debug
     */
    public static Map<Object, Integer> getTypeMap() {
        if (CardContext.isDebug()) {
            return sTypeMap;
        } else {
            throw new CardRuntimeException("bo..!!");
        }
    }

    /**
     * Returns the fixed capacity of 512, not the number of types assigned so far.
     */
    public static int getTypeCount() {
        return INITIAL_CAPACITY;
    }

    /**
     * Returns the stored id for this key, or stores and returns the next id. In release mode the
     * map is a ConcurrentHashMap, which rejects null keys, so the key must not be null there.
     */
    private static synchronized int getViewTypeInternal(Object key){
        Integer result = sTypeMap.get(key);
        if (result != null) {
            return result.intValue();
        }
        int newValue = sEndValue + 1;
        sTypeMap.put(key, newValue);
        sEndValue = newValue;
        return sEndValue;
    }

    public static int getViewType(String identifier) {
        return getViewTypeInternal(identifier);
    }

    public static int getPinnedHeadType() {
        // -1 means not computed yet. The pinned type is created once and then reused.
        if (mPinnedHeadType == -1) {
            mPinnedHeadType = getSpecificViewType(RowModelType.PINNED_SECTION);
        }
        return mPinnedHeadType;
    }

    /**
     * Get model type.
     * @param type  The row model type
     * @return The id for model
     */
    public static int getSpecificViewType(RowModelType type, Object... suffix){
        return getViewType(null, type, null, null, suffix);
    }

    /**
     * Get viewType by card type and blocks
     * @param card  The card, its card_Type is part of the key
     * @param type  This should be the RowModelType of blocks,
     *              also support NONE
     * @param list  Block array
     * @param row   The row layout
     * @param suffix  The type suffix
     * @return  View Type
     */
    public static int getViewType(Card card, RowModelType type,
            List<Block> list, CardLayout.CardRow row, Object... suffix) {
        String cardClass = "";
        int cardType = -1;
        /**
         * Floating cards share the pinned head type
         */
        if (card != null) {
            // A card with float_type 1 always gets the pinned head type, whatever its blocks,
            // layout or suffix are.
            if (card.show_control != null && card.show_control.float_type == 1) {
                return getPinnedHeadType();
            }
            cardClass = card.card_Class;
            cardType = card.card_Type;
        }
        Object key = createViewTypeKey(cardClass, cardType, type, list, row, suffix);
        return getViewTypeInternal(key);
    }

    /**
     * Get viewType by class name, card type and row models
     * @param card  The card, its card_Class and card_Type are part of the key
     * @param list  RowModel array
     * @return  View Type
     */
    public static int getViewType(Card card, List<AbsRowModel> list) {
        String cardClass = "";
        int cardType = -1;
        if (card != null) {
            cardClass = card.card_Class;
            cardType = card.card_Type;
        }
        Object key = createViewTypeKey(cardClass, cardType, list);
        return getViewTypeInternal(key);
    }

    /**
     * Get invisibile row model type
     */
    public static int getInvisibileRowModelType() {
       // Fixed identifier, so every invisible row shares one view type.
       return getViewType(getViewTypePrefix(RowModelType.INVISIBILE) + "_1313131313");
    }

    // ---- Wrapper methods for easily get viewtype informations -------//

    /**
     * Get viewtype prefix
     * @see RowModelType
     */
    public static String getViewTypePrefix(RowModelType rowType) {
        if (rowType != null) {
            return rowType.getViewTypePrefix();
        } else {
            return RowModelType.UNKNOWN.getViewTypePrefix();
        }
    }

    /**
     * Builds the key as prefix|cardType|, then each block_type followed by a comma. When a row
     * layout is given it adds |ratio|margin|gap|. For example, card type 5 with block types 1 and
     * 2 and no layout gives "<prefix>|5|1,2,".
     */
    private static StringBuilder getViewTypeSuffix(String cardClass, int cardType, String modelType, List<Block> list,
            CardLayout.CardRow rowLayout) {
        StringBuilder sb = new StringBuilder(modelType);
        sb.append("|").append(cardType).append("|");
        if (list != null) {
            Block b = null;
            for (int i = 0; i < list.size(); i++) {
                b = list.get(i);
                sb.append(b.block_type).append(",");
            }
        }
        if (rowLayout != null) {
            sb.append("|").append(rowLayout.ratio).append("|");
            sb.append(rowLayout.row_margin_style).append("|");
            sb.append(rowLayout.block_gap_style).append("|");
        }
        return sb;
    }

    /**
     * Builds the key as "C" + cardClass + cardType + "|" + each model type followed by a comma. For
     * example, class "x", type 3 and model types 7 and 8 give "Cx3|7,8,". A null card_Class is
     * appended as "null".
     */
    private static StringBuilder getViewTypeSuffix(String cardClass, int cardType, String modelType, List<AbsRowModel> list) {
        StringBuilder sb = new StringBuilder(modelType);
        sb.append(cardClass).append(cardType).append("|");
        if (CollectionUtils.valid(list)) {
            for (AbsRowModel rowModel : list) {
                sb.append(rowModel.getModelType()).append(",");
            }
        }
        return sb;
    }

    private static Object createViewTypeKey(String cardClass, int cardType, RowModelType type,
            List<Block> list, CardLayout.CardRow rowLayout, Object... suffix) {
        return getSuffixHash(cardClass, cardType, type, list, rowLayout, suffix);
    }

    private static Object createViewTypeKey(String cardClass, int cardType, List<AbsRowModel> list) {
        return getViewTypeSuffix(cardClass, cardType, "C", list).toString();
    }

    private static String getSuffixHash(String cardClass, int cardType,
            RowModelType type, List<Block> list, CardLayout.CardRow rowLayout, Object[] suffix) {
        StringBuilder sb = getViewTypeSuffix(cardClass, cardType, getViewTypePrefix(type), list, rowLayout);
        // An explicitly null varargs array leaves the key without any suffix.
        if (suffix == null) {
            return sb.toString();
        }
        // List items add only their IViewType strings; other list elements are dropped. Non-list
        // values use String.valueOf, so a null element appends "null".
        for (Object obj : suffix) {
            if (obj instanceof List) {
                List<?> objList = (List<?>) obj;
                for (Object o : objList) {
                    if (o instanceof IViewType) {
                        sb.append(((IViewType) o).getViewTypeString());
                    }
                }
            } else {
                if (obj instanceof IViewType) {
                    sb.append(((IViewType) obj).getViewTypeString());
                } else {
                    sb.append(String.valueOf(obj));
                }
            }
        }
        return sb.toString();
    }

    /**
     * Get a view type when you can not sure the AbsRowModel 's identifier.
     * This method restricted for RowModeType is Custom type
     * @param iden The identifier of the model
     */
    public static int getNoneCardRowModelType(String iden) {
        // An empty identifier throws in debug mode and returns 0 in release mode.
        if (TextUtils.isEmpty(iden)) {
            if (CardContext.isDebug()) {
                throw new IllegalArgumentException("The identifier for Model Type can not be NULL!");
            } else {
                return 0;
            }
        }
        return ViewTypeContainer.getViewType(ViewTypeContainer.getViewTypePrefix(RowModelType.CUSTOM) + iden);

    }

}
