// Stand-in for the ad network SDK (com.facebook.ads), which no registry here serves: only what the app calls.
package com.facebook.ads;

public interface Ad {
}
