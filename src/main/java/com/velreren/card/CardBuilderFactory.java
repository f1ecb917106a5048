/*
 * Single factory that returns card builders by delegating every request to a CardBuilderTool
 * chosen once, in the private constructor. On pad clients it loads a pad tool class by name and
 * instantiates it by reflection. If that class is missing or cannot be created, the default
 * CardBuilderTool is used instead.
 */
package com.velreren.card;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.velreren.card.tool.CardBuilderTool;

import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilderFactory;
import org.velreren.basecore.properties.QYProperties;

public class CardBuilderFactory implements IOptCardBuilderFactory {

	CardBuilderTool builderTool;

	public static final CardBuilderFactory INSTANCE = new CardBuilderFactory();

	@Override
	public IOptCardBuilder getBuilder(int styleId, int cardModeType, CardMode cardMode) {
		return builderTool.getBuilder(styleId, cardModeType, cardMode, true);
	}

	private void createPadBuildTool (Class c) {
		try {
			// newInstance needs an accessible no-argument constructor; a class that is not a
			// CardBuilderTool fails the cast with ClassCastException.
			builderTool = (CardBuilderTool) c.newInstance();
		} catch (InstantiationException e) {
			ThrowableExtension.printStackTrace(e);
		} catch (IllegalAccessException e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	public CardBuilderTool getBuilderTool() {
		return builderTool;
	}

	private CardBuilderFactory() {
		if (QYProperties.isClientPad()) {
			try {
				Class c = Class.forName("com.velreren.cardv2.gpad.PadCardBuilderTool");
				createPadBuildTool(c);
			} catch (ClassNotFoundException e) {
				ThrowableExtension.printStackTrace(e);
			}
		}
		// Covers non-pad clients and every caught failure above, so builderTool is non-null once
		// construction returns.
		if (builderTool == null) {
			builderTool = new CardBuilderTool();
		}
	}

}
