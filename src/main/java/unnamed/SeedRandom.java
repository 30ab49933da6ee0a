/*
 * next advances a shared static seed, set from the clock, as seed*171 mod 30269 plus 1. blend
 * mixes two RGB colours, giving the second a weight of progress/255, capped at 255.
 */
package unnamed;

public class SeedRandom {
	public static int seed;
	public SeedRandom(){
		seed=(int)(System.currentTimeMillis()%30269);
	}
	public static int next(){
		seed=(seed * 171) % 30269+1;
		return seed&0x7FFFFFFF;
	}
	public static int blend(int pixelA,int pixelB,int progress){
		int u=progress>255?255:progress;
		int v=255-u;
		return ((((pixelA >> 16) & 255)*v+((pixelB >> 16) & 255)*u)/255<<16)|((((pixelA >> 8) & 255)*v+((pixelB >> 8) & 255)*u)/255<<8)|(((pixelA & 255)*v+(pixelB & 255)*u)/255);
	}
}
