package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import ru.newedge.general.Scene;

// A single item of text drawn with a font //
public class StringItem2 extends StyledItem {
        /**
         * Constructor for a new StringItem
         * @param str the String for this StringItem
         * @param font the font for this StringItem
         * @param colour the colour of the font
         */
        public StringItem2(String str, Object font, int colour) {
        super(font, colour ,true);
                text = str;
                 width = Scene.textWidth(font, text);
                 // height comes from sharedIcon only when it is set before construction.
                 if( sharedIcon != null ) {
                 height = sharedIcon.getHeight();
                 }
        }

        /**
         * Measures the full text on each call, independent of the width field.
         */
        public int getWidth() {
                return Scene.textWidth(face, text);
        }
        
        /**
         * Measures the width of the remaining text from a given character index
         * @param startCharIndex the character position to measure the width of
         * the text from
         * @return the width of the text from the character index
         */
        public int measureFrom( int startCharIndex ) {
            // Overwrites width, which paintAligned uses for placement; call with the same index
            // before painting from it.
            width =  Scene.textWidth(face, text.substring(startCharIndex));		
           return width;
        }
        
        public void paint(Graphics g, int x, int y, int anchor) {
                paintAligned(g, x, y, anchor, 0);
        }

        /**
         * Finds the top-left corner of a width-by-height box from the anchor, then draws the text
         * centred in that box.
         */
        public void paintAligned(Graphics g,
					int x,
					int y,
					int anchor,
					int startFrom ) {
				int xPos = x;
				int yPos = y;
				 
				if ( ( anchor & Graphics.HCENTER ) == Graphics.HCENTER )
					xPos = x - ( width >> 1 );
				else if ( ( anchor & Graphics.RIGHT ) == Graphics.RIGHT )
					xPos = x - width;

				if ( ( anchor & Graphics.VCENTER ) == Graphics.VCENTER )
					yPos = y - ( height >> 1 );
				else if ( ( anchor & Graphics.BOTTOM ) == Graphics.BOTTOM )
					yPos = y - height;
				  
				 
			        Scene.drawText(g, face, text.substring(startFrom), (xPos+(width>>1)), (yPos+(height>>1)), (Graphics.HCENTER | Graphics.VCENTER));
				 
	   }


		/**
		 * Shared by all instances; set it before creating items.
		 */
		public static Image sharedIcon = null;	

        /** Holds the text in this StringItem */
        protected String text;

}
