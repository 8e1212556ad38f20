// Stand-in for the SmallBang library's SmallBangListener: told when a bang animation starts and ends.
package xyz.hanks.library;

public interface SmallBangListener {

    void onAnimationStart();

    void onAnimationEnd();
}
