/*
 * Builds the filter-search request URL and the display text from a card's category groups, and
 * provides the empty-state row for failed loads. Both tag builders take each group's selected
 * leaf, use the first leaf when selectIndex is -1, and skip leaves whose hideThumbnail is 1.
 */
package org.velreren.android.card.v3.utils;

import androidx.core.content.ContextCompat;

import com.velreren.qybasepage.R;

import java.util.LinkedHashMap;
import java.util.List;

import org.velreren.basecard.common.http.CardHttpRequest;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.CategoryGroup;
import org.velreren.basecard.v3.data.element.CategoryLeaf;
import org.velreren.basecard.v3.viewmodel.row.EmptyViewRowModel;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.context.QyContext;
import org.velreren.context.constants.URLConstants;

public class SearchFilterUtils {

	private static final String EQ = "=";
	private static final String SPLIT_STR_FOR_REQUEST = "~";

	/**
	 * Puts the tag string and the card's append_para into a single filter_tags value, for example
	 * "g1=x~g2=y&" when append_para is absent. Common request params are then added by the card
	 * HTTP client.
	 */
	public static String getFilterSearchUrl(Card card) {
		String appendPara = "";
		if (card.kvPair != null && card.kvPair.get("append_para") != null) {
			appendPara = card.kvPair.get("append_para");
		}
		String tags = createRequestTagString(card.categoryGroups);
		LinkedHashMap<String,String> query = new LinkedHashMap<String, String>();
		query.put("filter_tags", tags + "&" + appendPara);
		String splicingUrl = StringUtils.appendOrReplaceUrlParameter(URLConstants.getSearchV3Url(), query);
		return CardHttpRequest.getHttpClient().appendCommonParams(QyContext.sAppContext, splicingUrl, 50);
	}

	/**
	 * Groups with subId "g1" choosing leaf "x" and "g2" choosing leaf "y" give "g1=x~g2=y". An
	 * empty list gives "".
	 */
	private static String createRequestTagString(List<CategoryGroup> categoryGroups) {
		StringBuilder sb = new StringBuilder();
		CategoryGroup group;
		CategoryLeaf tag;
		for (int i = 0; i < categoryGroups.size(); i++) {
			group = categoryGroups.get(i);
			if (group.selectIndex == -1) {
				tag = group.categoryLeafList.get(0);
			} else {
				tag = group.categoryLeafList.get(group.selectIndex);
			}
			if (tag != null) {
				if (tag.hideThumbnail != 1) {
					sb.append(group.subId)
					  .append(EQ)
					  .append(tag.leafId)
					  .append(SPLIT_STR_FOR_REQUEST);
				}
			}
		}
		String temp = sb.toString();
		// Removes only the trailing "~". Using sb.lastIndexOf works because sb and temp hold the
		// same text.
		if (temp.endsWith(SPLIT_STR_FOR_REQUEST)) {
			temp = temp.substring(0, sb.lastIndexOf(SPLIT_STR_FOR_REQUEST));
		}
		return temp;
	}

	/**
	 * Joins the chosen leaf names with "  •  " placed only between entries, so "Action" and "2020"
	 * give "Action  •  2020".
	 */
	public static String allTagString(List<CategoryGroup> categoryGroups) {
		StringBuilder sb = new StringBuilder();
		CategoryGroup group;
		CategoryLeaf tag;
		for (int i = 0; i < categoryGroups.size(); i++) {
			group = categoryGroups.get(i);
			if (group.selectIndex == -1) {
				tag = group.categoryLeafList.get(0);
			} else {
				tag = group.categoryLeafList.get(group.selectIndex);
			}
			if (tag != null) {
				if (tag.hideThumbnail != 1) {
					if (sb.length() > 0) {
						sb.append("  •  ");
					}
					sb.append(tag.leafName);
				}
			}
		}
		return sb.toString();
	}

	/**
	 * The bottom margin of 25 is given in dp and converted to pixels; the top margin is 0.
	 */
	public static EmptyViewRowModel getEmptyViewModel() {
		EmptyViewRowModel emptyViewRowModel = new EmptyViewRowModel();
		emptyViewRowModel.setText(QyContext.sAppContext.getString(R.string.phone_category_fail));
		emptyViewRowModel.setDrawable(ContextCompat.
			getDrawable(QyContext.sAppContext, R.drawable.search_error));

		emptyViewRowModel.setTopMargin(0);
		emptyViewRowModel.setBottomMargin(UIUtils.dip2px(25.0f));

		return emptyViewRowModel;
	}
}
