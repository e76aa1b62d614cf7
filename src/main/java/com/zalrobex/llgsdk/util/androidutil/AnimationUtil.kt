/*
 * Shows a fixed evaluation notice on the given TextView and animates it in and out. The fade-in's
 * end callback loads and starts the fade-out on the same view. The fade-out's end callback then
 * hides the view, so one call runs the steps strictly in that order.
 */
package com.zalrobex.llgsdk.util.androidutil

import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView
import com.zalrobex.llgsdk.R

class AnimationUtil {

    /**
     * The view is made VISIBLE before animating, so a view left GONE by an earlier run shows
     * again. The context goes straight to AnimationUtils.loadAnimation.
     */
    public fun displayDemoVersionText( context: Context?,textView : TextView){

        textView.visibility = View.VISIBLE
        textView.text = "LLG SDK evaluation version"
        val anim = AnimationUtils.loadAnimation(context, R.anim.fade_in)

        textView.startAnimation(anim)

        // Fade in, then fade out and hide the text
        anim.setAnimationListener(object : Animation.AnimationListener{
            override fun onAnimationRepeat(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {

                // This local shadows the fade-in animation, and starting it replaces the finished
                // fade-in on the view.
                val anim = AnimationUtils.loadAnimation(context, R.anim.fade_out)
                textView.startAnimation(anim)

                anim.setAnimationListener(object : Animation.AnimationListener{
                    override fun onAnimationRepeat(animation: Animation) {

                    }

                    override fun onAnimationEnd(animation: Animation) {
                        textView.visibility = View.GONE

                    }

                    override fun onAnimationStart(animation: Animation) {

                    }
                })
            }

            override fun onAnimationStart(animation: Animation) {

            }
        })
    }
}
