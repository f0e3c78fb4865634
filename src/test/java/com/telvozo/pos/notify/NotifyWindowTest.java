package com.telvozo.pos.notify;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;

class NotifyWindowTest {

    @Test
    void shownAtBottomRightThenGoneAfterItsTime() throws Exception {
        NotifyWindow window = new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Erreur Connexion TPE", 700,
                NPosition.BOTTOM_RIGHT);
        assertTrue(waitFor(window::isShowing), "window never shown");
        Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        Rectangle bounds = window.getBounds();
        assertTrue(screen.contains(bounds));
        assertTrue(bounds.x > screen.getCenterX() && bounds.y > screen.getCenterY(), bounds.toString());
        assertEquals(NotifyType.ERROR_NOTIFICATION.getColor(),
                ((javax.swing.JComponent) window.getContentPane().getComponent(0)).getBackground());
        assertTrue(waitFor(() -> !window.isShowing() && !window.isDisplayable()), "window still there");
    }

    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }
}
