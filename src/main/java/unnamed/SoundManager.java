package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Менеджер звуковых ресурсов на базе JSR-135 MMAPI.
 * Загружает, проигрывает и управляет WAV/MIDI файлами.
 */
public final class SoundManager
{
    /** MIME-типы форматов */
    private static final String[] MIME_TYPES = { "audio/x-wav", "audio/midi" };
    
    /**
     * All four arrays are indexed by the same sound id; paths, mimeTypes and enable must have at
     * least paths.length entries.
     */
    private String[] resourcePaths;
    private int[] mimeIndexes;
    private boolean[] enabled;
    private int count;
    private Player[] players;
    private int currentIndex;
    private int currentLoops;
    
    /**
     * @param paths пути к ресурсам звуков
     * @param mimeTypes тип MIME (0 = WAV, 1 = MIDI)
     * @param enable включён ли звук
     */
    public SoundManager(String[] paths, int[] mimeTypes, boolean[] enable)
    {
        resourcePaths = paths;
        mimeIndexes = mimeTypes;
        enabled = enable;
        count = resourcePaths.length;
        players = new Player[count];
        // -1 means nothing has been played yet; restart() before any play fails on enabled[-1],
        // and the exception is only logged.
        currentIndex = -1;
        currentLoops = 0;
    }
    
    /**
     * Загрузить и подготовить плеер
     */
    public final boolean load(int id)
    {
        try
        {
            if (!enabled[id])
                return false;
            
            // Reloading an id closes its old player first so that two native players are never
            // held for the same sound.
            if (players[id] != null)
                release(id);
            
            InputStream input = getClass().getResourceAsStream(resourcePaths[id]);
            // mimeIndexes[id] must be 0 or 1; any other value throws inside the try and load
            // returns false.
            players[id] = Manager.createPlayer( input, MIME_TYPES[ mimeIndexes[id] ] );
            players[id].realize();
            players[id].prefetch();
            return true;
        }
        catch(Exception ex)
        {
            Logger.log(
                new StringBuffer().append("Player::load(" )
                    .append(id)
                    .append(") : ")
                    .append(ex).toString()
            );
        }
        return false;
    }
    
    /**
     * Проигрывание указанного звука
     * @param id индекс звука
     * @param loops количество повторений (0 = 1)
     */
    public final void play(int id, int loops)
    {
        try
        {
            // A sound that is already playing is not restarted. An id that was never loaded has a
            // null player; the exception is only logged.
            if (enabled[id] && players[id].getState()!= Player.STARTED)
            {
                // A loop count of 0 is not accepted by Player.setLoopCount, so 0 is turned into a
                // single play.
                if (loops == 0) 
                    loops = 1;
                players[id].setLoopCount(loops);
                players[id].start();
                currentIndex = id;
                currentLoops = loops;
            }
        }
        catch(Exception ex)
        {
            Logger.log(
                new StringBuffer().append("Player::play(")
                    .append(id).append(") : ")
                    .append(ex).toString()
            );
        }
    }
    
    /**
     * Остановить проигрывание
     */
    public final void stop(int id)
    {
        try
        {
            if (enabled[id])
                players[id].stop();
        }
        catch(Exception ex)
        {
            Logger.log(
                new StringBuffer().append("Player::stop(").append(id)
                    .append(") : ").append(ex)
                    .toString()
            );
        }
    }
    
    /**
     * Остановить все звуки
     */
    public final void stopAll()
    {
        for (int i = 0; i < count; i++)
        {
            if (enabled[i] && players[i] != null)
                stop(i);
        }
    }
    
    /**
     * Выгрузить плеер
     */
    public final void release(int id)
    {
        try
        {
            // Disabled sounds never get a player, so there is nothing to close for them.
            if (enabled[id])
            {
                stop(id);
                players[id].close();
                players[id] = null;
            }
        }
        catch(Exception ex)
        {
            Logger.log(new StringBuffer()
                .append("Player::clear(").append(id)
                .append(") : ").append(ex)
                .toString()
            );
        }
    }
    
    /**
     * Загрузить все плееры
     */
    public final void loadAll()
    {
        for (int i = 0; i < count; i++)
            load(i);
    }
    
    /**
     * Определение типа по расширению файла
     * @param fileExt расширение файла (wav/mid)
     */
    public final static int getTypeIndex(String fileExt)
    {
        if ("wav".equals(fileExt))
            return 0;
        else if ("mid".equals(fileExt))
            return 1;
        return -1;
    }
    
    /**
     * Повторное проигрывание последнего звука
     */
    public final void restart()
    {
        play(currentIndex, currentLoops);
    }
}
