/*
 * Stacks its enabled child widgets along one screen edge, slides them in and out, and draws a
 * rounded box that eases toward the marked control. enter lays the children out and starts the
 * slide-in (state 3), exit starts the slide-out (state 2), and update, called once per frame,
 * advances whichever animation is running or, when idle (state 1), draws the children and the box.
 * The Callback passed to enter is kept; it is told begin when the slide-in starts and finish when
 * the slide-out ends, so enter must run before a slide-out completes. All positions depend on the
 * global Orientation.orientation.
 */
import javax.microedition.lcdui.Graphics;

public final class LayoutBox extends Widget {

   private int marginBottom;
   private int marginLeft;
   private int width;
   /**
    * Sum of the enabled children's heights after enter; it is also the starting slide-in step and
    * the limit that ends the slide-out.
    */
   private int contentSize;
   private int screenWidth;
   private int screenHeight;
   private int posX;
   private int posY;
   private Graphics graphics;
   /**
    * 0 before enter, when update draws nothing; 1 draws the children and the highlight box; 2
    * slides out; 3 slides in.
    */
   private short state;
   /**
    * Per-frame slide step, halved during the slide-in and doubled during the slide-out.
    */
   private int drawOffset;
   private Callback listener;
   private int boxWidth;
   private int boxHeight;
   private int boxX;
   private int boxY;
   private int highlightWidth;
   private int highlightHeight;
   private int highlightX;
   private int highlightY;
   /**
    * Index, among enabled Controls, of the last marked one seen; -1 forces the next
    * updateHighlight to recompute the highlight.
    */
   private int highlightIndex;


   public LayoutBox(int marginBottom, int marginLeft, int screenWidth, int screenHeight, Graphics graphics) {
      this.screenWidth = screenWidth;
      this.width = screenWidth;
      this.screenHeight = screenHeight;
      this.contentSize = screenHeight;
      this.marginBottom = marginBottom;
      this.marginLeft = marginLeft;
      this.posX = marginLeft;
      this.posY = screenHeight - marginBottom;
      this.graphics = graphics;
      this.listener = null;
   }

   public final void update() {
      this.updateHighlight();
      // The box closes half its remaining gap to the highlight each frame: boxX going from 0
      // toward 40 steps through 20, 30, 35, 38, 39 and 40, because division truncates toward zero.
      this.boxX = this.highlightX + (this.boxX - this.highlightX) / 2;
      this.boxY = this.highlightY + (this.boxY - this.highlightY) / 2;
      this.boxWidth = this.highlightWidth + (this.boxWidth - this.highlightWidth) / 2;
      this.boxHeight = this.highlightHeight + (this.boxHeight - this.highlightHeight) / 2;
      this.graphics.setColor(16777215);
      Widget child;
      int direction;
      switch (this.state) {
         case 1:
            for (child = this.firstChild; child != null; child = child.next) {
               if (child.isEnabled()) {
                  child.update();
               }
            }

            // Only the idle state draws the box; during slides only the children are drawn.
            this.graphics.drawRoundRect(this.boxX, this.boxY, this.boxWidth, this.boxHeight, 2, 2);
            break;
         case 2:
            // slide the children out
            direction = 1;
            // direction grows by one per drawn child, so the nth child moves n steps and the
            // column fans out, while labels and soft-key bars move the opposite way.
            switch (Orientation.orientation) {
               case 0:
                  for (child = this.firstChild; child != null; child = child.next) {
                     if (child.isEnabled()) {
                        if (!(child instanceof LabelItem) && !(child instanceof SoftKeyBar)) {
                           child.setX(child.getX() + this.drawOffset * direction++);
                        } else {
                           child.setX(child.getX() - this.drawOffset * direction++);
                        }

                        child.update();
                     }
                  }
                  break;
               case 1:
                  for (child = this.firstChild; child != null; child = child.next) {
                     if (child.isEnabled()) {
                        if (!(child instanceof LabelItem) && !(child instanceof SoftKeyBar)) {
                           child.setY(child.getY() + this.drawOffset * direction++);
                        } else {
                           child.setY(child.getY() - this.drawOffset * direction++);
                        }

                        child.update();
                     }
                  }
                  break;
               case 2:
                  for (child = this.firstChild; child != null; child = child.next) {
                     if (child.isEnabled()) {
                        if (!(child instanceof LabelItem) && !(child instanceof SoftKeyBar)) {
                           child.setY(child.getY() - this.drawOffset * direction++);
                        } else {
                           child.setY(child.getY() + this.drawOffset * direction++);
                        }

                        child.update();
                     }
                  }
            }

            // The slide-out is cumulative: steps 1, 2, 4 and so on are added to each position.
            // With contentSize 40 the last step is 32, the first child has moved 63 in all, and
            // doubling to 64 ends the slide.
            this.drawOffset <<= 1;
            if (this.drawOffset > this.contentSize) {
               this.state = 1;
               // listener is the Callback stored by enter.
               this.listener.finish();
            }
            break;
         case 3:
            // slide the children in
            direction = 1;
            // The slide-in sets absolute positions from the resting anchor, so each frame replaces
            // the previous displacement instead of adding to it.
            switch (Orientation.orientation) {
               case 0:
                  for (child = this.firstChild; child != null; child = child.next) {
                     if (child.isEnabled()) {
                        if (!(child instanceof LabelItem) && !(child instanceof SoftKeyBar)) {
                           child.setX(this.posX + this.drawOffset * direction++);
                        } else {
                           child.setX(this.posX - this.drawOffset * direction++);
                        }

                        child.update();
                     }
                  }
                  break;
               case 1:
                  for (child = this.firstChild; child != null; child = child.next) {
                     if (child.isEnabled()) {
                        if (!(child instanceof LabelItem) && !(child instanceof SoftKeyBar)) {
                           child.setY(this.posX + this.drawOffset * direction++);
                        } else {
                           child.setY(this.posX - this.drawOffset * direction++);
                        }

                        child.update();
                     }
                  }
                  break;
               case 2:
                  for (child = this.firstChild; child != null; child = child.next) {
                     if (child.isEnabled()) {
                        if (!(child instanceof LabelItem) && !(child instanceof SoftKeyBar)) {
                           child.setY(this.screenHeight - this.posX - this.drawOffset * direction++);
                        } else {
                           child.setY(this.screenHeight - this.posX + this.drawOffset * direction++);
                        }

                        child.update();
                     }
                  }
            }

            // Tested before halving, so one frame draws every child at offset 0, its resting
            // place; contentSize 40 runs 40, 20, 10, 5, 2, 1, 0.
            if (this.drawOffset == 0) {
               this.state = 1;
            }

            this.drawOffset >>= 1;
      }

   }

   /**
    * Counts only enabled Controls and stops at the first marked one. If that index has changed,
    * the box jumps to the old highlight and the highlight takes the child's bounds plus padding
    * for the current orientation, so update eases the box from the old highlight to the new one.
    * When nothing is marked, nothing changes.
    */
   private void updateHighlight() {
      int index = 0;

      for (Widget child = this.firstChild; child != null; child = child.next) {
         if (child.isEnabled() && child instanceof Control) {
            if (((Control) child).marked) {
               if (index != this.highlightIndex) {
                  this.boxWidth = this.highlightWidth;
                  this.boxHeight = this.highlightHeight;
                  this.boxX = this.highlightX;
                  this.boxY = this.highlightY;
                  switch (Orientation.orientation) {
                     case 0:
                        this.highlightWidth = child.getWidth() + 4;
                        this.highlightHeight = child.getHeight();
                        this.highlightX = child.getX() - 2;
                        this.highlightY = child.getY() + 2;
                        break;
                     case 1:
                        // Sideways, the child's text runs along y, so width and height swap.
                        this.highlightWidth = child.getHeight();
                        this.highlightHeight = child.getWidth() + 4;
                        this.highlightX = child.getX() - 3;
                        this.highlightY = child.getY() - 2;
                        break;
                     case 2:
                        this.highlightWidth = child.getHeight();
                        this.highlightHeight = child.getWidth() + 4;
                        this.highlightX = child.getX() + 2;
                        this.highlightY = child.getY() - child.getWidth() - 3;
                  }

                  this.highlightIndex = index;
               }
               break;
            }

            ++index;
         }
      }

   }

   public final int getHeight() {
      return this.contentSize;
   }

   public final int getWidth() {
      return this.width;
   }

   public final int getX() {
      return this.posX;
   }

   public final int getY() {
      return this.posY;
   }

   public final void setX(int x) {
      this.posX = x;
   }

   public final void setY(int y) {
      this.posY = y;
   }

   public final void enter(Callback listener) {
      this.listener = listener;
      // Heights are summed only after each child's enter, because that is where a child such as
      // LabelItem sets its height.
      this.contentSize = 0;

      for (Widget child = this.firstChild; child != null; child = child.next) {
         if (child.isEnabled()) {
            child.enter(listener);
            this.contentSize += child.getHeight();
         }
      }

      int offset = 0;
      switch (Orientation.orientation) {
         case 0:
            this.posX = this.marginLeft;
            this.posY = this.screenHeight - this.marginBottom;

            for (Widget child = this.firstChild; child != null; child = child.next) {
               if (child.isEnabled()) {
                  // Orientation 0 stacks upward from the bottom margin: screen height 208, margin
                  // 10 and two children of height 20 give posY 198 and child rows at 158 and 178.
                  child.setY(this.posY - this.contentSize + offset);
                  child.setX(this.posX);
                  offset += child.getHeight();
               }
            }
            break;
         case 1:
            this.posX = this.marginLeft;
            this.posY = this.marginBottom;

            // Orientation 1 walks the list backwards, so the last child takes the first offset.
            for (Widget child = this.lastChild; child != null; child = child.prev) {
               if (child.isEnabled()) {
                  child.setY(this.posX);
                  child.setX(this.posY + offset);
                  offset += child.getHeight();
               }
            }
            break;
         case 2:
            this.posX = this.marginLeft;
            this.posY = this.screenWidth - this.marginBottom;

            for (Widget child = this.firstChild; child != null; child = child.next) {
               if (child.isEnabled()) {
                  child.setY(this.screenHeight - this.posX);
                  child.setX(this.posY - this.contentSize + offset);
                  offset += child.getHeight();
               }
            }
      }

      // The highlight restarts as an empty rectangle at the anchor, so the box grows out of that
      // point toward the first marked child.
      this.highlightHeight = 0;
      this.highlightWidth = 0;
      this.boxHeight = 0;
      this.boxWidth = 0;
      switch (Orientation.orientation) {
         case 0:
            this.boxX = this.highlightX = this.posX;
            this.boxY = this.highlightY = this.posY;
            break;
         case 1:
         case 2:
            this.boxX = this.highlightX = this.posY;
            this.boxY = this.highlightY = this.posX;
      }

      // -1 matches no index, so the updateHighlight call at the end of enter always picks up the
      // marked child.
      this.highlightIndex = -1;
      // The slide-in starts a full content height away and halves from there.
      this.drawOffset = this.contentSize;
      this.listener.begin();
      this.state = 3;
      this.updateHighlight();
   }

   public final void exit(Callback callback) {
      // Children receive exit before the slide-out starts; the step begins at 1 and doubles in
      // update.
      for (Widget child = this.firstChild; child != null; child = child.next) {
         if (child.isEnabled()) {
            child.exit(callback);
         }
      }

      this.drawOffset = 1;
      this.state = 2;
   }

   /**
    * Always true, whatever state the children are in.
    */
   public final boolean isEnabled() {
      return true;
   }
}
