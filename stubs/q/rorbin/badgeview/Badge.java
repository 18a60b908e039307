// Replacement for the BadgeView (q.rorbin) API that the app calls: fluent badge settings.
package q.rorbin.badgeview;

import android.view.View;

public interface Badge {
    Badge bindTarget(View target);

    Badge setBadgeNumber(int number);

    Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue);

    // Overload for callers passing an int pixel size (Kotlin does not widen Int to Float).
    Badge setGravityOffset(int offsetX, float offsetY, boolean isDpValue);

    Badge setBadgeTextSize(float size, boolean isSpValue);

    Badge setBadgeTextSize(int size, boolean isSpValue);

    Badge setBadgeBackgroundColor(int color);

    Badge setBadgeTextColor(int color);

    Badge setBadgeGravity(int gravity);
}
