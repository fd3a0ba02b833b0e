// Stand-in for the ad service's content type, which is not rebuilt: AdView.setAd only names it,
// and no ad is ever loaded.
package ads;

public final class AdContent {
}
