// Stand-in for the BBPOS audio-jack EMV reader SDK's CAPK record (no device here): used by the app only as a type.
package com.bbpos.emvswipe;

public class CAPK
{
}
