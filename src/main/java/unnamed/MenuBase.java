/*
 * Runs a vertically stacked, scrollable list of components with a highlighted cursor, two bottom
 * soft-key labels and a proportional scroll bar, driven once per frame by update and paint. A
 * subclass builds its content by calling computeLayout (which empties the element lists and soft
 * keys), then addElement/replaceElement and setSoftKey, then measureContent to total the heights,
 * put the cursor on a highlightable element and set the scroll offset; it supplies activate and
 * runAction. Cursor and scroll offset live in per-slot arrays indexed by mSelected. Soft keys and
 * startAction never run an action at once: they switch state to STATE_ACTION, and the next update
 * calls runAction.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import ru.newedge.general.GameCanvas;
import ru.newedge.general.Scene;

public abstract class MenuBase implements Screen {

   /**
    * Stores cursor v for slot m, which must be below bufferSize. The element is looked up only
    * once it exists, so the constructor can reset the slots before elements is created.
    */
   public void setCursor(int m ,int v){
    mCursors[m]=v;
    if (elements != null && v < elements.size())
     elements.elementAt(mCursors[m]);
   }
   public final int getCursor(int index){
       return mCursors[index];
   }

	/**
	 * The constructor sets every slot's cursor and scroll offset to 0, both soft keys to no action
	 * (-1), and an area covering the whole screen.
	 */
	public MenuBase(GameCanvas canvas, int id) {		
		state = STATE_ACTIVE;
		myDispIndex = 0;
		mDispIndex = 0;
		keys = canvas;
		elements = null;
		elementAnchors = null;

        	mItems = new int[bufferSize];
        	mCursors = new int[bufferSize];
		mScrollOffsets = new int[bufferSize];
		for(int i=0; i< bufferSize; ++i){
			mItems[i] =0;
			
                        setCursor(i, 0);
			mScrollOffsets[i]=0;
		}
		mLabels = new String[] { "", "" };
		mSoftkeyActions = new int[] { -1, -1 };
		mSoftkeyParams = new int[] { -1, -1 };

		elements = new Vector();
		elementAnchors = new Vector();

        m_scrollBarWidth = 5;
		padding = 2;
 
		// setArea places the scroll bar from m_scrollBarWidth, so the width must be assigned
		// first, as it is two lines up.
		setArea(0, 0, KeyMap.screenWidth, KeyMap.screenHeight);  

		alignment = Graphics.HCENTER | Graphics.TOP;
	}

	/**
	 * Passes -1 as the second argument, as reset and resume do.
	 */
	public final void selectGroup(int group) {
		activate(group, -1);																				 
	}

	public abstract void activate(int i, int j);

	protected abstract void runAction(int i, int j);

	/**
	 * Static, so it is shared by every menu; the last computeLayout or measureContent call sets
	 * it, and paint clips element drawing to it so elements stay clear of the scroll bar.
	 */
	public static int innerWidth;
	public static boolean enabled;
	protected int m_x;
	protected int m_y;
	protected int width;
	protected int m_h;
	protected int elementX;
	/**
	 * Milliseconds gathered since the last step; list moves need 250 and free scrolling needs 50.
	 */
	private int scrollCounter;

	protected int m_scrollBarX;
	protected int m_scrollBarY;
	protected int m_scrollBarHeight;
	protected int m_thumbY;
	protected int m_thumbHeight;
	protected static final int STATE_ACTIVE = 0;
	protected static final int STATE_ACTION = 1;
	protected static final int STATE_RESTORE = 2;
	/**
	 * computeLayout leaves mode at -1, which neither case in update, paint or measureContent
	 * matches as a list.
	 */
	protected static final int MODE_LIST = 0;
	protected static final int MODE_SCROLLING = 1;
	/**
	 * When true, update does not turn key code 4 (fireBound) or 4096 (key5Bound) into a left
	 * soft-key press, leaving those keys to the subclass.
	 */
	protected boolean key5Bound = false;
	protected boolean fireBound = false;
	protected boolean leftSoftAutoTranslate = false;
	private static boolean azertyKeypad = false;

	/**
	 * elapsedTime is in milliseconds. Soft keys are checked after the state switch in every state,
	 * so a soft key pressed in a frame queues its action for the next update.
	 */
	public void update(long elapsedTime) {
		int upPressed;
		int downPressed;
		switch (state) {
		case STATE_ACTIVE:
			// a fresh key press moves without waiting for the repeat delay
			if (keys.isPressed(16)
					|| keys.isPressed(8)
					|| keys.isPressed(512) || keys.isPressed(32768))
				scrollCounter = 250;

			switch (mode) {
			case MODE_LIST:
				// Navigation runs only while the cursor points inside the element list.
				if (elements.size() > 0	&& mCursors[mSelected] < elements.size()) { 
					elements.elementAt(mCursors[mSelected]);

						upPressed = keys.isHeld(8)
								|| keys.isPressed(8)
								|| keys.isHeld(512)
								|| keys.isPressed(512) ? 1 : 0;
						if (upPressed != 0) { 
							// move the cursor back to the previous selectable item, wrapping around
							scrollCounter = (int) (scrollCounter + elapsedTime);
							if (scrollCounter >= 250) {
								scrollCounter = 0;

								boolean done = false;

								// Steps on until highlightItem accepts an element, skipping
								// headers and read-only rows, so the list needs at least one
								// highlightable element for this loop to end.
								while (!done) { 
									unhighlightItem(mCursors[mSelected]); 
									// Content that fits the area wraps the cursor without touching
									// the scroll offset.
									if (contentHeight <= m_h) {
										if (mCursors[mSelected] > 0) {
											setCursor(mSelected,mCursors[
												mSelected] - 1);
										} else {
											setCursor(mSelected,elements.size() - 1);																	
										}
									} else { 
										if (mCursors[mSelected] > 0) {
											setCursor(mSelected,mCursors[
												mSelected] - 1);

											// row distance from top of the buffer to
											// the selected row
											int distFromTop = 0;
											// Sums the heights above the new row, giving the row's
											// top in content coordinates.
											for (int i = 0; i < mCursors[mSelected]; i++)
												distFromTop += ((Component) elements
														.elementAt(i)).getHeight();

											// Keeps one font line visible above the row. Example:
											// rows 20 px, cursor moves to 3 gives top 60; font
											// height 12 gives 48; an offset of 55 becomes 48, and
											// a negative result is clamped to 0.
											if (mScrollOffsets[mSelected] 
													> distFromTop
															- KeyMap.font.getHeight()) {
												mScrollOffsets[mSelected] = distFromTop
														- KeyMap.font.getHeight();
												if (mScrollOffsets[mSelected] < 0) {
													mScrollOffsets[mSelected] = 0;
												}
											} 
										} else {
											// Wrapping to the last row: contentHeight plus a font
											// height minus m_h exceeds contentHeight minus m_h for
											// any positive font height, so the clamp leaves the
											// offset at the bottom. Example: content 300, area
											// 200, font 12 gives 112, clamped to 100.
											setCursor(mSelected,elements.size() - 1);
											mScrollOffsets[mSelected] = contentHeight
													+ KeyMap.font.getHeight() - m_h;
											if (mScrollOffsets[mSelected] > contentHeight
													- m_h) {
												mScrollOffsets[mSelected] = contentHeight
														- m_h;
											}
										}
									}

									done = highlightItem(mCursors[mSelected]); 
									updateScrollThumb(); 
								}
							} 
						} 
						downPressed = keys.isHeld(16)
								|| keys.isPressed(16)
								|| keys.isHeld(32768)
								|| keys.isPressed(32768) ? 1 : 0;
						if (downPressed != 0) { 
							// move the cursor on to the next selectable item, wrapping around
							scrollCounter = (int) (scrollCounter + elapsedTime);
							if (scrollCounter >= 250) {
								scrollCounter = 0;
								boolean done = false;

								while (!done) {
									unhighlightItem(mCursors[mSelected]);

									if (contentHeight <= m_h) {
										if (mCursors[mSelected] < elements
												.size() - 1) {
											setCursor(mSelected,mCursors[
												mSelected] + 1);
										} else {
											setCursor(mSelected,0);																		}
									} else {
										if (mCursors[mSelected] < elements
												.size() - 1) {
											setCursor(mSelected,mCursors[
												mSelected] + 1);

											// row distance from top of the buffer to
											// the bottom of the selected row
											int distFromTop = 0;
											// Sums heights up to and including the new row, giving
											// its bottom edge.
											for (int i = 0; i < mCursors[mSelected] + 1; i++) {
												distFromTop += ((Component) elements
														.elementAt(i)).getHeight();
											}

											// Keeps one font line visible below the row. Example:
											// rows 20 px, cursor 9 gives bottom 200; font 12, area
											// 150 and offset 0 fail 150 < 212, so the offset
											// becomes 62, clamped to contentHeight minus m_h.
											if (mScrollOffsets[mSelected]
													+ m_h < distFromTop
													+ KeyMap.font.getHeight()) {
												mScrollOffsets[mSelected] = distFromTop
														+ KeyMap.font.getHeight()
														- m_h;
												if (mScrollOffsets[mSelected] > contentHeight
														- m_h) {
													mScrollOffsets[mSelected] = contentHeight
															- m_h;
												}
											} 
										} else {
											// Wrapping to the first row also scrolls back to the
											// top.
											setCursor(mSelected,0);
											mScrollOffsets[mSelected] = 0;
										}
									}

									done = highlightItem(mCursors[mSelected]); 
									updateScrollThumb(); 
								} 
							} 
						} 
					}

					break;

				case MODE_SCROLLING:
					// Free scrolling moves 6 px every 50 ms while a key is held, ignoring the
					// cursor. The lowest offset here is contentHeight - 1 - m_h, one pixel short
					// of the list-mode limit; content 300 and area 200 give 99.
					if (elements.size() > 0 && contentHeight > m_h) {
						upPressed = keys.isHeld(8)
								|| keys.isPressed(8)
								|| keys.isHeld(512)
								|| keys.isPressed(512) ? 1 : 0;
						if (upPressed != 0) {
							// scroll the content up
							scrollCounter = (int) (scrollCounter + elapsedTime);
							if (scrollCounter >= 50) {
								scrollCounter = 0;
								if (mScrollOffsets[mSelected] > 0) {
									mScrollOffsets[mSelected] -= 6;
									if (mScrollOffsets[mSelected] < 0) {
										mScrollOffsets[mSelected] = 0;
									}
								}

								updateScrollThumb();
							} 
						} 

						downPressed = keys.isHeld(16)
								|| keys.isPressed(16)
								|| keys.isHeld(32768)
								|| keys.isPressed(32768) ? 1 : 0;
						if (downPressed != 0) {
							scrollCounter = (int) (scrollCounter + elapsedTime);
							if (scrollCounter >= 50) {
								scrollCounter = 0;

								if (mScrollOffsets[mSelected] < contentHeight
										- 1 - m_h) {
									mScrollOffsets[mSelected] += 6;
									if (mScrollOffsets[mSelected] > contentHeight
											- 1 - m_h) {
										mScrollOffsets[mSelected] = contentHeight
												- 1 - m_h;
									}
								}

								updateScrollThumb();
							} 
						} 
					} 

					break;
			} 
			break;

		// The queued action runs once; if it leaves active false the menu waits in STATE_RESTORE,
		// drawing only background and labels, until reset or resume set active again.
		case STATE_ACTION:			
			runAction(deferredAction, deferredParam);
			if (active) {
				state = STATE_ACTIVE;
			} else {
				state = STATE_RESTORE;
			}
			break;
		case STATE_RESTORE:
			if (active)
				state = STATE_ACTIVE;
			break;
		}

		if (keys.isPressed(1)) {
			fireSoftKey(0);
		}
		
		// Codes 4 and 4096 also act as the left soft key unless the subclass has claimed them
		// through fireBound or key5Bound.
		if (!fireBound && keys.isPressed(4)) {
			Log.print("Base GUI pressing FIRE");
			fireSoftKey(0);
		}
		
		if (!key5Bound && keys.isPressed(4096)) {
			Log.print("Base GUI pressing 5");
			fireSoftKey(0);
		} 
		
		if (keys.isPressed(2) || keys.isPressed(4194304)) {
			fireSoftKey(1);
		}
	}

	/**
	 * drawRect outlines w+1 by h+1 pixels, so the frame sits just around the element's bounds.
	 */
	protected void drawFrame(Graphics g, int x, int y, int w, int h) {
		g.setColor(0);
		g.drawRect(x, y, w, h);
	}

	/**
	 * The scroll bar shows only when content is taller than the area; the thumb is inset 2 px from
	 * the track's left and top edges and is w - 3 wide.
	 */
	protected void drawScrollBar(Graphics g, int x, int y, int w, int h,
			int thumbY, int thumbHeight) {
		if (contentHeight > m_h) {
			g.setColor(0);
			g.drawRect(x, y, w, h - 1);
			g.setColor(0);
			g.fillRect(x + 2, y + 2 + thumbY, w - 3, thumbHeight);

		}
	}

	/**
	 * Labels sit on the bottom screen edge, 2 pixels in from the area's sides.
	 */
	protected void drawLabels(Graphics g) {
		g.setColor(0xFFFFFF);

		if (mLabels[0] != "")
			Scene.drawText(g, Scene.font, mLabels[0], m_x + 2, KeyMap.screenHeight,
					Graphics.LEFT | Graphics.BOTTOM);
		if (mLabels[1] != "")
			Scene.drawText(g, Scene.font, mLabels[1], m_x + width - 2, KeyMap.screenHeight,
					Graphics.RIGHT | Graphics.BOTTOM);
	}

	protected void clearBackground(Graphics g) {
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, KeyMap.screenWidth, KeyMap.screenHeight);
	}

	/**
	 * Elements and the scroll bar are drawn only in STATE_ACTIVE; other states show just the
	 * cleared background and the labels.
	 */
	public void paint(Graphics g)  {
		clearBackground(g);
		int offset,offset2;
		switch (state) {
		case STATE_ACTIVE:
			g.setClip(m_x, m_y, innerWidth, m_h);

			offset = 0;
			offset2 = 0;
			
			// center content shorter than the area
			if (contentHeight < m_h) {
				// Example: area 200, content 120 gives a 40 px top margin.
				offset = (m_h- contentHeight) / 2;

			}

			// offset2 is the running top of each element in content coordinates; its screen y is
			// offset + m_y + offset2 minus the slot's scroll offset. Elements out of view are
			// skipped but still advance offset2.
			for (int i = 0; i < elements.size(); i++) {
				Component currentElement = (Component) elements.elementAt(i);
				if (currentElement.isInView((offset + m_y + offset2)
						- mScrollOffsets[mSelected], m_y, m_h)) {

					if (mode == MODE_LIST) {
					if(mCursors[mSelected] == i) { 
							
					g.setColor(0xFFFFFF);
						
					currentElement.paint(g, elementX,
							((offset + m_y + offset2) - mScrollOffsets[mSelected]), alignment);

					// The element was painted from an anchor point, so the frame's top-left is
					// found from the same alignment. Example: HCENTER, elementX 60, width 40 gives
					// frame x 40.
					int x = elementX;
					int y = ((offset + m_y + offset2) - mScrollOffsets[mSelected]);
					int w = currentElement.getWidth();
					int h = currentElement.getHeight();
					if ((alignment & Graphics.HCENTER) != 0) {
						x -= (w >> 1);
					} else if ((alignment & Graphics.RIGHT) != 0) {
						x -= w;
					}
					if ((alignment & Graphics.VCENTER) != 0) {
						y -= (h >> 1);
					} else if ((alignment & Graphics.BOTTOM) != 0) {
						y -= h;
					}
					// The clip is lifted so the frame is not cut at the area's edges, then
					// restored for the remaining elements.
					g.setClip(0,0,KeyMap.screenWidth, KeyMap.screenHeight);
						
					drawFrame(g, x, y, w, h);
					
					g.setClip(m_x, m_y, innerWidth, m_h);							
						
					} else {
						g.setColor(0x7F7F7F);

					currentElement.paint(g, elementX,
								(offset + m_y + offset2)
										- mScrollOffsets[mSelected], alignment);
					}
					} else {
						g.setColor(0x7F7F7F);
						
						currentElement.paint(g, elementX, (offset + m_y + offset2)
								- mScrollOffsets[mSelected], alignment);
					}

					
				}
				offset2 += currentElement.getHeight();
			}

		
			g.setClip(0, 0, KeyMap.screenWidth, KeyMap.screenHeight);
			drawScrollBar(g,m_scrollBarX, m_scrollBarY, m_scrollBarWidth,
					m_scrollBarHeight, m_thumbY, m_thumbHeight);
			break;
		}
		drawLabels(g);
	}

	/**
	 * Queues the action and parameter; runAction receives them on the next update, not during this
	 * call.
	 */
	public void startAction(int index, int cursor) {
		deferredAction= index;
		deferredParam = cursor;
		state = STATE_ACTION;
	}

	/**
	 * Slot 0 is drawn at bottom-left and fired by code 1 (and by 4 and 4096 unless claimed); slot
	 * 1 is drawn at bottom-right and fired by 2 or 4194304.
	 */
	public final void setSoftKey(int index, String label, int action,
			int param) {
		mLabels[index] = label;
		mSoftkeyActions[index] = action;
		mSoftkeyParams[index] = param;
	}

	private void fireSoftKey(int i) {
		if (mLabels[i] != "") {
			startAction(mSoftkeyActions[i], mSoftkeyParams[i]);
		}
	}

	/**
	 * The thumb travels in a track 3 px shorter than the bar, scaled by content height. Example:
	 * area 200, content 400, bar 184 gives track 181, thumb 90 px, and offset 100 puts it 45 px
	 * down.
	 */
	private void updateScrollThumb() {
		if (contentHeight > m_h) {
			m_thumbY = mScrollOffsets[mSelected] * (m_scrollBarHeight - 3)
					/ contentHeight;
			m_thumbHeight = m_h * (m_scrollBarHeight - 3) / contentHeight;
		} else {
			m_thumbY = 0;
			m_thumbHeight = m_scrollBarHeight - 3;
		}
	}

	/**
	 * Accepts only selectable elements that are neither FixedElement nor ReadOnlyElement, turning
	 * them white; such elements must be StyledItem for the cast to hold. An index past the end
	 * returns false.
	 */
	private boolean highlightItem(int index) {
		if (index >= elements.size()) {
			return false;
		}

		Component c = (Component) elements.elementAt(index);
		if (c.isSelectable()
				&& (!(c instanceof FixedElement))
				&& (!(c instanceof ReadOnlyElement))) {
			((StyledItem) c).setColour(0xFFFFFF);
			 

			return true;
		}
		return false;
	}

	/**
	 * Counterpart of highlightItem: returns the same element to grey before the cursor leaves it.
	 */
	private boolean unhighlightItem(int index) {
		if(index >= elements.size()) {
			return false;
		}
		Component c = (Component) elements.elementAt(index);
		if (c.isSelectable()
				&& (!(c instanceof FixedElement))
				&& (!(c instanceof ReadOnlyElement))) {
			((StyledItem) c).setColour(0x7F7F7F);	 
			return true;
		}
		return false;
	}

	/**
	 * The bar spans the area's right edge with 8 px left free at top and bottom; h = 320 gives a
	 * 304 px bar. innerWidth is not updated here but in computeLayout and measureContent.
	 */
	public final void setArea(int x, int y, int w, int h) { 
		Log.print("setArea top = "+ y);
		m_x = x;
		m_y = y;
		width = w;
		m_h = h;
		
		m_scrollBarX = m_x + width - m_scrollBarWidth;
		m_scrollBarY = m_y + 8;
		m_scrollBarHeight = m_h - 16;
	}

	/**
	 * Must run before elements are added for a new layout: it empties both lists in place, clears
	 * both soft keys and resets mode, so the subclass sets mode and keys afterwards.
	 */
	protected final void computeLayout() {
		innerWidth = width - m_scrollBarWidth - padding;
		m_scrollBarX = m_x + width - m_scrollBarWidth;
		if ((alignment & Graphics.HCENTER) != 0) {
			elementX = m_x + (innerWidth >> 1);
		} else {
			elementX = m_x;
		}

		elements.setSize(0);
		elementAnchors.setSize(0);

		setSoftKey(0, "", -1, -1);
		setSoftKey(1, "", -1, -1);

		mode = -1;
	}

	/**
	 * Runs after all elements are added. In list mode the cursor search starts from the slot's
	 * stored cursor, so a rebuilt menu keeps its position, and it needs a highlightable element to
	 * end.
	 */
	protected final void measureContent() {
		contentHeight = 0;
		maxElementWidth = 0;

		if ((alignment & Graphics.HCENTER) != 0) {
			elementX = m_x + (innerWidth >> 1);
		} else {
			elementX = m_x;
		}
		Log.print("m_elementsX - " + elementX);

		for (int i = 0; i < elements.size(); i++) {
			Component e = (Component) elements.elementAt(i);
			contentHeight += e.getHeight();
			if (e.getWidth() > maxElementWidth) {
				maxElementWidth = e.getWidth();
			}
		}

		innerWidth = width - m_scrollBarWidth - padding;

		switch (mode) {
		case MODE_LIST:
			if (elements.size() > 0) {
				while (!highlightItem(mCursors[mSelected])) {
					setCursor(mSelected,mCursors[mSelected] + 1);
					if (mCursors[mSelected] >= elements.size()) {
						setCursor(mSelected,0);
					}
				}
			}
			if (contentHeight > m_h) {
				int distFromPadding = 0;
				// When the cursor sits just below one non-selectable row at index 0, or at 3 below
				// non-selectable rows 0 and 2, the distance stays 0, so the offset clamps to 0 and
				// those rows remain visible; otherwise it is the selected row's top.
				if ((mCursors[mSelected] == 1  && !((Component) elements
						.elementAt(0)).isSelectable())||
						(mCursors[mSelected] == 3 && 
								(!((Component) elements.elementAt(0)).isSelectable() &&
								!((Component) elements.elementAt(2)).isSelectable()))) {
				} else {
					for (int i = 0; i < mCursors[mSelected]; i++) {
						distFromPadding += ((Component) elements.elementAt(i))
								.getHeight();
					}
				}
				// Leaves one text line above the selected row, clamped between 0 and contentHeight
				// - m_h.
				mScrollOffsets[mSelected] = distFromPadding - Scene.textHeight(Scene.font);
				if (mScrollOffsets[mSelected] < 0) {
					mScrollOffsets[mSelected] = 0;
				}

				if (mScrollOffsets[mSelected] > contentHeight - m_h) {
					mScrollOffsets[mSelected] = contentHeight - m_h;
				}

			} else {
				mScrollOffsets[mSelected] = 0;
			}
			break;
		case MODE_SCROLLING:
			// Free-scrolling content always opens at the top.
			mScrollOffsets[mSelected] = 0;
			break;
		}
		updateScrollThumb();
	}

	protected final Component addElement(Component e) {
		return addElement(e, -1, -1);
	}

	/**
	 * Anchors are recorded only outside MODE_SCROLLING, so only then do anchor indexes match
	 * element indexes; replaceElement relies on that match.
	 */
	protected final Component addElement(Component e, int x1, int y1) {
		if (mode != MODE_SCROLLING) {
			if (elementAnchors == null) {
				elementAnchors = new Vector();
			}
			int[] anchor = new int[2];
			anchor[0] = x1;
			anchor[1] = y1;
			elementAnchors.addElement(anchor);
		}
		elements.addElement(e);
		return e;
	}

	/**
	 * The index must exist in elements, and outside MODE_SCROLLING in elementAnchors too, or
	 * removeElementAt throws.
	 */
	protected final Component replaceElement(int index, Component e, int x1,
			int y1) {
		if (mode != MODE_SCROLLING) {
			if (elementAnchors == null) {
				elementAnchors = new Vector();
			}
			int[] newA = new int[2];
			newA[0] = x1;
			newA[1] = y1;
			elementAnchors.removeElementAt(index);
			elementAnchors.insertElementAt(newA, index);
		}
		elements.removeElementAt(index);
		elements.insertElementAt(e, index);
		return e;
	}

	public final void setAlignment(int alignment) {
		this.alignment = alignment;
	}

	/**
	 * reset and resume do the same work: reactivate slot 0 and mark the menu active, which also
	 * lets a waiting STATE_RESTORE return to STATE_ACTIVE.
	 */
	public void reset() {
		activate(0, -1);
		active = true;
	}

	public void resume() {
		activate(0, -1);
		active = true;
	}

	protected int m_scrollBarWidth;

	private int padding;

	private int maxElementWidth;

	protected int contentHeight;

	protected int alignment;

	/**
	 * Holds Component objects; paint, measureContent and navigation cast each element to
	 * Component.
	 */
	protected Vector elements;
	protected Vector elementAnchors;

	protected int mode;

	/**
	 * Pixels scrolled from the content top, one entry per slot; list mode keeps it between 0 and
	 * contentHeight - m_h.
	 */
	protected int[] mScrollOffsets;

	protected int deferredAction;

	protected int deferredParam;

	private int[] mItems;

	/**
	 * Index of the highlighted element per slot; every lookup uses mSelected, which must stay
	 * below bufferSize.
	 */
	protected int[] mCursors;

	protected String[] mLabels;

	private int[] mSoftkeyActions;

	private int[] mSoftkeyParams;

	protected GameCanvas keys;
	protected int mSelected;

	protected int state;

	/**
	 * Read after runAction to choose between STATE_ACTIVE and STATE_RESTORE.
	 */
	protected boolean active = true;

	private int myDispIndex;
	private int mDispIndex;

	// number of cursor buffers
	private int bufferSize = 51;
}
