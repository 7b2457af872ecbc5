// Stand-in for recyclerview-animators' FadeInAnimator (jp.wasabeef.recyclerview.animators; no version for
// the support library is served here). The stock item animator already fades added items in.
package jp.wasabeef.recyclerview.animators;

import android.support.v7.widget.DefaultItemAnimator;

public class FadeInAnimator extends DefaultItemAnimator {
}
