package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Animation — анимированный спрайт с кадрами
 * по sequence (индекс кадра, длительность мс).
 * Автоматически перелистывается по таймеру.
 */
public abstract class Animation extends Actor
{
    /** Массив изображений кадров */
    public ImageFrame[] frames;

    /**
     * Последовательность кадров
     * Индекс кадра, продолжительность отображения,
     */
    public int[][] sequence;

    /** Текущий индекс кадра в последовательности */
    public int frameIndex;

    /** Сменился ли кадр в этом update */
    public boolean frameChanged = false;

    /** Накопленное время с момента последней смены */
    private int elapsed;

    public Animation(GameState gameState)
    {
        super(gameState);
    }

    public void update(long cycleTime)
    {
        frameChanged = false;
        // elapsed is an int, so a very long cycleTime can overflow it.
        elapsed += cycleTime;
        
        // Only one frame is advanced per update, however much time has passed, and the extra time
        // is dropped by setFrame.
        if (sequence != null && elapsed >= sequence[frameIndex][1])
            advanceFrame();
    }

    /**
     * Отрисовка текущего кадра
     */
    public final void draw(Graphics g, int anchor)
    {
        if (sequence != null)
            super.draw(g, anchor);
    }

    /**
     * Задать матрицу анимации
     * @param animFrames массив кадров
     * @param animSequence последовательность (индекс, длительность)
     */
    public final void setFrames(ImageFrame[] animFrames, int[][] animSequence)
    {
        frames = animFrames;
        sequence = animSequence;
        // The sequence restarts at step 0; animSequence may be null, in which case nothing is
        // drawn.
        setFrame(0);
    }

    /**
     * Перелистнуть по индексу
     */
    public final void setFrame(int i)
    {
        frameIndex = i;
        elapsed = 0;
        if (sequence != null)
        {
            // Each sequence entry is {frame index, duration in ms}; the frame index must be valid
            // for frames.
            int frameId = sequence[frameIndex][0];
            frame = frames[frameId];
            frameChanged = true;
        }
    }

    /**
     * Перейти на следующий кадр
     */
    private void advanceFrame()
    {
        // Past the last step the sequence always wraps back to 0, so animations loop.
        if (frameIndex < sequence.length - 1)
            frameIndex++;
        else
            frameIndex = 0;
        setFrame(frameIndex);
    }
}
