/*
 * Draws a word-wrapped text panel. enter resolves the text, sizes the box inside maxWidth and
 * maxHeight for the current Orientation, splits the text into lines in two passes, and works out
 * how many lines fit on a page. update fills and outlines the box and draws one page of lines,
 * rotated to match the orientation. It adds a "more" icon when the text runs past one page.
 * scrollDown and scrollUp step a whole page at a time.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class TextBox extends Widget 
{
    private Graphics graphics;

    private Stage source;

    /**
     * A value of -1 makes enter use the text field instead of fetching from source.
     */
    private int textId;

    private String text;

    private int left;

    private int top;

    private int width, height;

    private int maxWidth;

    private int maxHeight;

    /**
     * In orientation 0, padding is taken from both left and right, inset from the top and offset
     * from the bottom; orientations 1 and 2 apply these to the other axis.
     */
    private int padding, inset, offset;

    private String[] lines;

    private int linesPerPage;

    /**
     * Index of the top visible line; it always moves in whole pages.
     */
    private int firstLine = 0;

    private int lineHeight;

    /**
     * Shared by every instance; when null, no icon is drawn.
     */
    public static Image moreIcon = null;

    public TextBox(Graphics graphics, Stage source, int textId, int padding,
                            int inset, int offset, int maxWidth, int maxHeight) 
    {
        this.graphics = graphics;
        this.source = source;
        this.textId = textId;

        this.left = 0;
        this.top = 0;

        this.width = 0;
        this.height = 0;

        this.padding = padding;
        this.inset = inset;
        this.offset = offset;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;

        this.text = null;
    }

    public final void enter(Callback callback) 
    {
        int count = 0;
        int from = 0;

        int begin = 0, extent = 0, last = 0;

        // Read once per enter, so a later change of line height shows only after enter runs again.
        this.lineHeight = TextManager.getCurrentLineHeight();

        String text = this.text;

        if (this.textId != -1) 
        {
            text = this.source.getText(this.textId);  
        }

        // begin is the length available along a line (the wrap width) and extent is the room
        // across lines. In orientations 1 and 2 text runs vertically, so these come from height
        // and width. Example: maxWidth 240 with padding 5 in orientation 0 gives width 230, so
        // begin is 230.
        switch (Orientation.orientation) 
        {
            case 0: 
            {
                this.width = this.maxWidth - (this.padding << 1);
                this.height = this.maxHeight - this.inset - this.offset;

                this.left = this.padding;
                this.top = this.inset;

                begin = this.width;
                extent = this.height;
            }
            break;

            case 1: 
            {
                this.width = this.maxWidth - this.inset - this.offset;
                this.height = this.maxHeight - (this.padding << 1);

                this.left = this.offset;
                this.top = this.padding;

                begin = this.height;
                extent = this.width;
            }
            break;

            case 2: 
            {
                this.width = this.maxWidth - this.inset - this.offset;
                this.height = this.maxHeight - (this.padding << 1);

                this.left = this.inset;
                this.top = this.padding;

                begin = this.height;
                extent = this.width;
            }
            break;

            default: break;
        }

        // First pass counts the wrapped lines
        for (int i = 0; i < text.length(); i++) 
        {
            // Each CR or LF is a break of its own, so "\r\n" yields an extra empty line.
            if (text.charAt(i) == '\n' || text.charAt(i) == '\r') 
            {
                count++;

                from = i + 1;

                last = i + 1;
            }
            else if (TextManager.measureText(text.substring(from, i)) > begin - 20) 
            {
                count++;

                // If a space has been seen since the line began, the break goes there and the
                // space is dropped. Otherwise the word is cut before character i-1.
                if (from < last) 
                {
                    from = last + 1;
                } 
                else 
                {
                    from = i - 1;
                    last = i - 1;
                }
            }

            if (text.charAt(i) == ' ') 
            {
                last = i;
            }
        }

        // One more entry than there are breaks, for the text after the last break.
        this.lines = new String[count + 1];

        // The scan state is reset so the second pass retraces the first one.
        last = 0;

        from = 0;

        count = 0;

        // Second pass fills the lines, breaking at the last space where possible
        for (int i = 0; i < text.length(); i++) 
        {
            if (text.charAt(i) == '\n' || text.charAt(i) == '\r') 
            {
                this.lines[count++] = text.substring(from, i);

                from = i + 1;
                last = i + 1;
            }
            else if (TextManager.measureText(text.substring(from, i)) > begin - 20) 
            {
                if (from < last) {
                    // The line ends just before the space at last; the next line starts after it.
                    this.lines[count++] = text.substring(from, last);
                    from = last + 1;
                }
                else 
                {
                    // With no space to break at, character i-1 starts the next line.
                    this.lines[count++] = text.substring(from, i - 1);
                    from = i - 1;

                    last = i - 1;
                }

            }

            if (text.charAt(i) == ' ') 
            {
                last = i;
            }
        }

        // The remainder becomes the final line, which is empty if the text ends with a line break.
        this.lines[count] = text.substring(from, text.length());

        // Example: extent 200 and lineHeight 18 give (200-20)/18 = 10 lines per page.
        this.linesPerPage = (extent - 20) / this.lineHeight;

        this.firstLine = 0;

        if (callback != null) 
        {
            // Gives the callback a reference to this box before the base class enters.
            callback.owner = this;
        }

        super.enter(callback);
    }

    public final void update() 
    {
        this.graphics.setColor(0x00850008);
        this.graphics.fillRect(this.left, this.top, this.width, this.height);

        this.graphics.setColor(0x00D5B5B4);
        this.graphics.drawRect(this.left, this.top, this.width, this.height);

        int i = 0, j = 0;

        TextManager.setCurrent(0);
        
        switch (Orientation.orientation) 
        {
            case 0: 
            {
                // j counts rows within the page, and the loop stops at whichever comes first, the
                // page end or the last line.
                for (i = this.firstLine; i < this.firstLine + this.linesPerPage 
                        && i < this.lines.length; i++) 
                {
                    TextManager.drawText(this.lines[i], this.left + 10, this.top + (j++ * this.lineHeight) + 10);
                }

                // The icon shows whenever the whole text is longer than one page, including on its
                // last page.
                if (TextBox.moreIcon != null && this.lines.length > this.linesPerPage) 
                {
                    this.graphics.drawImage(TextBox.moreIcon, this.width + this.left - 15, 
                                this.height + this.top - 15, 0);
                }
            }
            break;

            case 1: 
            {
                for (i = this.firstLine; i < this.firstLine + this.linesPerPage 
                        && i < this.lines.length; i++) 
                {
                    // Lines are turned left and step leftward from near the right edge, starting
                    // 10 in from maxWidth - inset.
                    TextManager.drawTextTurnedLeft(this.lines[i], this.maxWidth - this.inset - (j++ * this.lineHeight) - 10, 
                                this.padding + 10);
                }

                if (TextBox.moreIcon != null && this.lines.length > this.linesPerPage) 
                {
                    // The icon is rotated a quarter turn and placed near the bottom-left corner.
                    this.graphics.drawRegion(TextBox.moreIcon, 0, 0, 
                                TextBox.moreIcon.getWidth(), TextBox.moreIcon.getHeight(), 
                                Sprite.TRANS_ROT90, this.left + 5, this.height + this.top - 15, 0);
                }
            }
            break;

            case 2: 
            {
                for (i = this.firstLine; i < this.firstLine + this.linesPerPage 
                        && i < this.lines.length; i++) 
                {
                    // Lines are turned right and step rightward from the inset, 10 up from the
                    // bottom of the area.
                    TextManager.drawTextTurnedRight(this.lines[i], this.inset + (j++ * this.lineHeight) + 10, 
                                this.maxHeight - this.padding - 10);
                }

                if (TextBox.moreIcon != null && this.lines.length > this.linesPerPage) 
                {
                    this.graphics.drawRegion(TextBox.moreIcon, 0, 0, 
                                TextBox.moreIcon.getWidth(), TextBox.moreIcon.getHeight(), 
                                Sprite.TRANS_ROT90, this.width + this.left - 15, this.top + 5, 0);
                }
            }
            break;

            default: break;
        }

        super.update();
    }

    /**
     * enter recomputes left and top, so a position set before enter is overwritten.
     */
    public final void setX(int newX) 
    {
        this.left = newX;
    }

    public final void setY(int newY) 
    {
        this.top = newY;
    }

    @Override
    public final boolean isEnabled() 
    {
        return true;
    }

    @Override
    public final int getHeight() 
    {
        return this.height;
    }

    @Override
    public final int getWidth() 
    {
        return this.width;
    }

    @Override
    public final int getX() 
    {
        return this.left;
    }

    @Override
    public final int getY() 
    {
        return this.top;
    }

    public final void scrollDown() 
    {      
        // Example: with 25 lines and 10 per page, firstLine goes 0, 10, 20 and stops there, since
        // 20 is not below 15.
        if (this.firstLine < this.lines.length - this.linesPerPage) 
        {
            this.firstLine += this.linesPerPage;
        }
    }

    public final void scrollUp() 
    {
        // Steps back a page and clamps at the first line.
        this.firstLine -= this.linesPerPage;
        if (this.firstLine < 0) 
        {
            this.firstLine = 0;
        }
    }
}
