package com.telvozo.pos.notify;

import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * A small window showing a message, coloured by its type, placed at a corner of the screen and
 * closing itself after the given time. It is shown on the event thread, so it can be created from
 * any thread.
 */
public class NotifyWindow extends JWindow {

    private static final int MARGIN = 10;

    public NotifyWindow(NotifyType type, String message, int millis, NPosition position) {
        // All Swing work runs later on the event thread, so the constructor returns before the
        // window is built or shown.
        SwingUtilities.invokeLater(() -> {
            JLabel label = new JLabel(message);
            label.setOpaque(true);
            label.setBackground(type.getColor());
            label.setForeground(Color.WHITE);
            label.setBorder(BorderFactory.createEmptyBorder(12, 20, 12, 20));
            getContentPane().add(label);
            // Packed first, because the corner position below subtracts the window's packed size.
            pack();
            // The maximum window bounds leave out the taskbar, so the window is not hidden under
            // it.
            Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
            if (position == NPosition.BOTTOM_RIGHT) {
                setLocation(screen.x + screen.width - getWidth() - MARGIN,
                        screen.y + screen.height - getHeight() - MARGIN);
            }
            setAlwaysOnTop(true);
            setVisible(true);
            // Fires once after millis, on the event thread, so dispose runs there as well.
            Timer timer = new Timer(millis, e -> dispose());
            timer.setRepeats(false);
            timer.start();
        });
    }
}
