/*
 * Runs the game as a MIDlet, with its frame loop on a thread of its own. The constructor builds
 * the canvas and stores the Display in DisplayHolder. startApp shows the canvas and starts the
 * loop the first time, or restarts it after pauseApp. The loop renders, sleeps briefly, polls keys
 * while unpaused, and pauses or resumes the current scene whenever the canvas is hidden or shown.
 * The paused and stopped flags are shared between the lifecycle callbacks and the loop thread.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class CCMIDlet extends MIDlet implements Runnable 
{
    /**
     * While true, the loop still renders but skips key polling; it is set both by lifecycle calls
     * and by the loop itself.
     */
    public boolean paused;

    private GameScreen gameCanvas;

    private Display display;

    /**
     * Makes sure the first-start branch in startApp runs only once.
     */
    private boolean started = false;

    /**
     * Ends the run loop; pauseApp and destroyApp set it, and startApp clears it on resume.
     */
    private boolean stopped = false;

    private Thread gameThread;

    public CCMIDlet() 
    {
        display = Display.getDisplay(this);
        gameCanvas = new GameScreen(this);
        gameThread = new Thread(this);
        DisplayHolder.display = Display.getDisplay(this);
    }

    public void startApp() 
    {
        display.setCurrent(gameCanvas);
        
        // After pauseApp the old thread has been joined and set to null, so a fresh thread is
        // started here.
        if (this.stopped)
        {
            this.stopped = false;
            this.paused = false;
            
            // Null checks cover startup, when no scene manager or scene may exist yet.
            if (GameManager.sceneManager != null && GameManager.sceneManager.scene != null) 
            {
                GameManager.sceneManager.scene.resume();  
            }
            
            if (this.gameThread == null) 
            {
                this.gameThread = new Thread(this);
                this.gameThread.start();
            }
        } 
        else if (!started)
        {
            this.gameThread = new Thread(this);  
            this.gameThread.start();
            
            this.started = true;               
        }
    }
    
    public void pauseApp() 
    {
        // Must be set before the join below, otherwise run never leaves its loop and join blocks
        // forever.
        this.stopped = true;
        this.paused = true;
        if (GameManager.sceneManager != null && GameManager.sceneManager.scene != null) 
        {
            GameManager.sceneManager.scene.pause();
        }

        if (this.gameThread != null) 
        {
            try 
            {
                // Waits until the loop finishes its current pass.
                this.gameThread.join();
                this.gameThread = null;
            }
            catch (InterruptedException e) { }
        }
    }

    public void destroyApp(boolean unconditional) 
    {
        this.paused = true;

        this.stopped = true;

        // Closes the canvas before the platform is told the MIDlet is gone.
        this.gameCanvas.close();

        this.notifyDestroyed();
    }

    public void run() 
    {
        while (!this.stopped) 
        {
            // Resume once the canvas becomes visible again
            if (this.paused && gameCanvas.isShown()) 
            {
                paused = false;
                
                if (GameManager.sceneManager != null && GameManager.sceneManager.scene != null) 
                {
                    GameManager.sceneManager.scene.resume();
                }
            }
           
            // Pause while something else covers the canvas
            if (!paused && !gameCanvas.isShown()) 
            {
                paused = true;
                
                if (GameManager.sceneManager != null && GameManager.sceneManager.scene!= null) 
                {
                    GameManager.sceneManager.scene.pause();
                } 
            }

            // Rendering carries on even while paused.
            gameCanvas.render();

            try 
            { 
                // A short sleep yields the processor between frames.
                Thread.sleep(2); 
            } 
            catch (InterruptedException e) { }

            if (!paused)   
            {
                gameCanvas.pollKeys();
            }
        }
    }

    public void quit() 
    {
        // destroyApp also calls notifyDestroyed, so this ends the application.
        this.destroyApp(false);
    }
}
