// Stand-in for Firebase's entry point, which is not served here: the receiver of Firebase.analytics.
package com.google.firebase.ktx

object Firebase
