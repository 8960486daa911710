/*
 * Wraps a looping media player for one resource file. The constructor picks a content type from
 * the file suffix, creates, realizes and prefetches the player, sets it to loop forever, and then
 * closes the stream. play starts it unless it has already started, stop halts it, and release
 * closes and drops it. Errors are printed rather than thrown.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public final class MusicPlayer implements PlayerListener {
    private Player player;
    private String fileName;
    private InputStream stream;
    private boolean paused;

    public MusicPlayer()
    {
        paused = false;
        
    }

    public MusicPlayer(String s)
    {
        paused = false;
        
        fileName = s;
        
        stream = getClass().getResourceAsStream(fileName);
        
        try
        {
            String contentType;
            
            // Only the all-lower or all-upper suffixes listed here match; any other suffix prints
            // a message and returns with no player.
            if(fileName.endsWith("wav") || fileName.endsWith("WAV"))
            {
                contentType = "audio/x-wav";
            } else
            if(fileName.endsWith("mid") || fileName.endsWith("MID"))
            {
                contentType = "audio/midi";
            } else
            if(fileName.endsWith("avi") || fileName.endsWith("AVI"))
            {
                contentType = "video/avi";
            } else
            if(fileName.endsWith("mpg") || fileName.endsWith("MPG"))
            {
                contentType = "video/mpeg";
            } else
            {
                System.out.println("\u683C\u5F0F\u6709\u8BEF");
                return;
            }
            
            player = Manager.createPlayer(stream, contentType);
            
            player.realize();
            
            player.prefetch();
            
            // A loop count of -1 repeats playback without end.
            player.setLoopCount(-1);
            
            return;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        finally
        {
            // Runs on success, on failure and on the early return, so the stream is closed on
            // every path.
            try
            {
                if(stream != null)
                    stream.close();
            }
            catch(Exception exception)
            {
            }
        }
            // Reached only after an exception, since both other paths return inside the try.
            System.out.println("Play\u7C7B\u521D\u59CB\u5316\u9519\u8BEF!---" + fileName);
    }

    public final void play()
    {
        
        try
        {
           if(player.getState() != Player.STARTED) 
               player.start();
        }
        catch(Exception exception)
        {
            // Also catches the null player left by a failed or unsupported setup.
            exception.printStackTrace();
            System.out.println("play\u5F00\u59CB\u51FA\u9519!----" + fileName);
        }
    }

    public final void stop()
    {
        
        try
        {
            player.stop();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            System.out.println("PlayMusic\u7C7BstopPlay\u65B9\u6CD5\u51FA\u9519!::::" + fileName);
        }
    }

    public final void playerUpdate(Player source, String event, Object eventData)
    {
    }

    public final void release()
    {
        // A second release, or one after a failed setup, does nothing.
        if(player != null)
        {
            player.close();
            player = null;
            fileName = null;
        }
    }
}
