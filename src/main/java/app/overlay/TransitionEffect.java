/*
 * Defines a fixed catalogue of 21 overlay transitions, where each constant pairs a display label
 * with three hard-coded answers: a one-element list holding the OverlayRenderer.OverlayType of the
 * same name, a drawable id from DrawableIds, and a numeric style id. The style ids are literals
 * that run from 34 for StaticOverLay to 54 for TranserLeftToRight12 in declaration order, so
 * reordering constants changes ordinal() but not getStyleId(). The methods read no shared state,
 * so they can be called in any order.
 */
package app.overlay;

import app.overlay.OverlayRenderer.OverlayType;
import app.resources.ids.DrawableIds;
import java.util.ArrayList;

/**
 * Each constant supplies its own body for the three abstract methods below, so adding a constant
 * means writing all three, or the enum will not compile.
 */
public enum TransitionEffect {
	StaticOverLay("StaticOverLay") {
		@Override
		public ArrayList<OverlayType> getEffectList() {
			// A new list is built on every call, so a caller can add to or clear the result
			// without affecting later calls or other callers.
			ArrayList<OverlayType> plist = new ArrayList<OverlayType>();
			plist.add(OverlayRenderer.OverlayType.StaticOverLay);
			return plist;
		}

		@Override
		public int getNameRes() {
			return DrawableIds.staticOverlay;
		}

		@Override
		public int getStyleId() {
			// 34 is the lowest style id here, and each later constant adds one (ScaleOverlay 35,
			// SacleInOut 36, and so on).
			return 34;
		}
	},
	ScaleOverlay("ScaleOverlay") {
		@Override
		public ArrayList<OverlayType> getEffectList() {
			ArrayList<OverlayType> plist = new ArrayList<OverlayType>();
			plist.add(OverlayRenderer.OverlayType.ScaleOverlay);
			return plist;
		}

		@Override
		public int getNameRes() {
			return DrawableIds.scaleOverlay;
		}

		@Override
		public int getStyleId() {
			return 35;
		}
	},
	/**
	 * The constant, its label and the OverlayType it maps to all use the same spelling, so lookups
	 * by name must use "SacleInOut" exactly.
	 */
	SacleInOut("SacleInOut") {
		@Override
		public ArrayList<OverlayType> getEffectList() {
			ArrayList<OverlayType> plist = new ArrayList<OverlayType>();
			plist.add(OverlayRenderer.OverlayType.SacleInOut);
			return plist;
		}

		@Override
		public int getNameRes() {
			return DrawableIds.scaleInOut;
		}

		@Override
		public int getStyleId() {
			return 36;
		}
	},
	/**
	 * From here on, the label differs from name(): name() yields "Rotation_1" while label holds
	 * "Rotation 1", so code matching on one will not match the other.
	 */
	Rotation_1("Rotation 1") {
		@Override
		public ArrayList<OverlayType> getEffectList() {
			ArrayList<OverlayType> plist = new ArrayList<OverlayType>();
			plist.add(OverlayRenderer.OverlayType.Rotation_1);
			return plist;
		}

		@Override
		public int getNameRes() {
			return DrawableIds.rotation1;
		}

		@Override
		public int getStyleId() {
			return 37;
		}
	},
	Rotation_2("Rotation 2") {
		@Override
		public ArrayList<OverlayType> getEffectList() {
			ArrayList<OverlayType> plist = new ArrayList<OverlayType>();
			plist.add(OverlayRenderer.OverlayType.Rotation_2);
			return plist;
		}

		@Override
		public int getNameRes() {
			return DrawableIds.rotation2;
		}

		@Override
		public int getStyleId() {
			return 38;
		}
	},
	Rotation_3("Rotation 3") {
		@Override
		public ArrayList<OverlayType> getEffectList() {
			ArrayList<OverlayType> plist = new ArrayList<OverlayType>();
			plist.add(OverlayRenderer.OverlayType.Rotation_3);
			return plist;
		}

		@Override
		public int getNameRes() {
			// Rotation_3 through Rotation_6 all return DrawableIds.rotation, so getNameRes cannot
			// tell them apart; getStyleId (39 to 42) or the constant itself can.
			return DrawableIds.rotation;
		}

		@Override
		public int getStyleId() {
			return 39;
		}
	},
	Rotation_4("Rotation 4") {
		@Override
		public ArrayList<OverlayType> getEffectList() {
			ArrayList<OverlayType> plist = new ArrayList<OverlayType>();
			plist.add(OverlayRenderer.OverlayType.Rotation_4);
			return plist;
		}

		@Override
		public int getNameRes() {
			return DrawableIds.rotation;
		}

		@Override
		public int getStyleId() {
			return 40;
		}
	},
	Rotation_5("Rotation 5") {
		@Override
		public ArrayList<OverlayType> getEffectList() {
			ArrayList<OverlayType> plist = new ArrayList<OverlayType>();
			plist.add(OverlayRenderer.OverlayType.Rotation_5);
			return plist;
		}

		@Override
		public int getNameRes() {
			return DrawableIds.rotation;
		}

		@Override
		public int getStyleId() {
			return 41;
		}
	},
	Rotation_6("Rotation 6") {
		@Override
		public ArrayList<OverlayType> getEffectList() {
			ArrayList<OverlayType> plist = new ArrayList<OverlayType>();
			plist.add(OverlayRenderer.OverlayType.Rotation_6);
			return plist;
		}

		@Override
		public int getNameRes() {
			return DrawableIds.rotation;
		}

		@Override
		public int getStyleId() {
			return 42;
		}
	},
	/**
	 * The twelve left-to-right constants take style ids 43 through 54, each mapping to the
	 * OverlayType with its own name.
	 */
	TranserLeftToRight1("Left Right 1") {
		@Override
		public ArrayList<OverlayType> getEffectList() {
			ArrayList<OverlayType> plist = new ArrayList<OverlayType>();
			plist.add(OverlayRenderer.OverlayType.TranserLeftToRight1);
			return plist;
		}

		@Override
		public int getNameRes() {
			return DrawableIds.leftRight1;
		}

		@Override
		public int getStyleId() {
			return 43;
		}
	},
	TranserLeftToRight2("Left Right 2") {
		@Override
		public ArrayList<OverlayType> getEffectList() {
			ArrayList<OverlayType> plist = new ArrayList<OverlayType>();
			plist.add(OverlayRenderer.OverlayType.TranserLeftToRight2);
			return plist;
		}

		@Override
		public int getNameRes() {
			return DrawableIds.leftRight2;
		}

		@Override
		public int getStyleId() {
			return 44;
		}
	},
	TranserLeftToRight3("Left Right 3") {
		@Override
		public ArrayList<OverlayType> getEffectList() {
			ArrayList<OverlayType> plist = new ArrayList<OverlayType>();
			plist.add(OverlayRenderer.OverlayType.TranserLeftToRight3);
			return plist;
		}

		@Override
		public int getNameRes() {
			return DrawableIds.leftRight3;
		}

		@Override
		public int getStyleId() {
			return 45;
		}
	},
	TranserLeftToRight4("Left Right 4") {
		@Override
		public ArrayList<OverlayType> getEffectList() {
			ArrayList<OverlayType> plist = new ArrayList<OverlayType>();
			plist.add(OverlayRenderer.OverlayType.TranserLeftToRight4);
			return plist;
		}

		@Override
		public int getNameRes() {
			return DrawableIds.leftRight4;
		}

		@Override
		public int getStyleId() {
			return 46;
		}
	},
	TranserLeftToRight5("Left Right 5") {
		@Override
		public ArrayList<OverlayType> getEffectList() {
			ArrayList<OverlayType> plist = new ArrayList<OverlayType>();
			plist.add(OverlayRenderer.OverlayType.TranserLeftToRight5);
			return plist;
		}

		@Override
		public int getNameRes() {
			return DrawableIds.leftRight5;
		}

		@Override
		public int getStyleId() {
			return 47;
		}
	},
	TranserLeftToRight6("Left Right 6") {
		@Override
		public ArrayList<OverlayType> getEffectList() {
			ArrayList<OverlayType> plist = new ArrayList<OverlayType>();
			plist.add(OverlayRenderer.OverlayType.TranserLeftToRight6);
			return plist;
		}

		@Override
		public int getNameRes() {
			return DrawableIds.leftRight6;
		}

		@Override
		public int getStyleId() {
			return 48;
		}
	},
	TranserLeftToRight7("Left Right 7") {
		@Override
		public ArrayList<OverlayType> getEffectList() {
			ArrayList<OverlayType> plist = new ArrayList<OverlayType>();
			plist.add(OverlayRenderer.OverlayType.TranserLeftToRight7);
			return plist;
		}

		@Override
		public int getNameRes() {
			return DrawableIds.leftRight7;
		}

		@Override
		public int getStyleId() {
			return 49;
		}
	},
	TranserLeftToRight8("Left Right 8") {
		@Override
		public ArrayList<OverlayType> getEffectList() {
			ArrayList<OverlayType> plist = new ArrayList<OverlayType>();
			plist.add(OverlayRenderer.OverlayType.TranserLeftToRight8);
			return plist;
		}

		@Override
		public int getNameRes() {
			return DrawableIds.leftRight8;
		}

		@Override
		public int getStyleId() {
			return 50;
		}
	},
	TranserLeftToRight9("Left Right 9") {
		@Override
		public ArrayList<OverlayType> getEffectList() {
			ArrayList<OverlayType> plist = new ArrayList<OverlayType>();
			plist.add(OverlayRenderer.OverlayType.TranserLeftToRight9);
			return plist;
		}

		@Override
		public int getNameRes() {
			return DrawableIds.leftRight9;
		}

		@Override
		public int getStyleId() {
			return 51;
		}
	},
	
	/**
	 * The blank line above does not affect ordering, and this constant still follows
	 * TranserLeftToRight9 with style id 52.
	 */
	TranserLeftToRight10("Left Right 10") {
		@Override
		public ArrayList<OverlayType> getEffectList() {
			ArrayList<OverlayType> plist = new ArrayList<OverlayType>();
			plist.add(OverlayRenderer.OverlayType.TranserLeftToRight10);
			return plist;
		}

		@Override
		public int getNameRes() {
			// This returns the same drawable as TranserLeftToRight8, so the two share a name
			// resource while keeping distinct style ids (50 and 52) and distinct overlay types.
			return DrawableIds.leftRight8;
		}

		@Override
		public int getStyleId() {
			return 52;
		}
	},
	TranserLeftToRight11("Left Right 11") {
		@Override
		public ArrayList<OverlayType> getEffectList() {
			ArrayList<OverlayType> plist = new ArrayList<OverlayType>();
			plist.add(OverlayRenderer.OverlayType.TranserLeftToRight11);
			return plist;
		}

		@Override
		public int getNameRes() {
			// This returns the same drawable as TranserLeftToRight7; they are told apart only by
			// style id (49 versus 53) and overlay type.
			return DrawableIds.leftRight7;
		}

		@Override
		public int getStyleId() {
			return 53;
		}
	},
	TranserLeftToRight12("Left Right 12") {
		@Override
		public ArrayList<OverlayType> getEffectList() {
			ArrayList<OverlayType> plist = new ArrayList<OverlayType>();
			plist.add(OverlayRenderer.OverlayType.TranserLeftToRight12);
			return plist;
		}

		@Override
		public int getNameRes() {
			// This returns the same drawable as TranserLeftToRight9, whose style id is 51 against
			// 54 here.
			return DrawableIds.leftRight9;
		}

		@Override
		public int getStyleId() {
			return 54;
		}
	};

	/**
	 * Holds the text passed to the constructor; it is package-visible and not final, so code in
	 * app.overlay can reassign it, and that change is seen by every user of that constant.
	 */
	String label = null;

	/**
	 * Runs once per constant when the enum class initializes, copying the quoted string into
	 * label.
	 */
	TransitionEffect(String label) {
		this.label = label;
	}

	/**
	 * Returns a DrawableIds value. It is not unique across constants, so it cannot be used as a
	 * key to recover a constant.
	 */
	public abstract int getNameRes();

	/**
	 * Returns a distinct integer per constant (34 to 54), which makes it the value that identifies
	 * an effect uniquely among these methods.
	 */
	public abstract int getStyleId();

	/**
	 * Every constant currently returns exactly one element, but the list type lets a constant
	 * return several overlay types.
	 */
	public abstract ArrayList<OverlayType> getEffectList();
}
