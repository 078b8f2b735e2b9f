/*
 * A playing card held as one integer, cardId = rank index*4 + suit, plus a face-up flag. toByte
 * packs both into one byte, adding 52 when face up, and fromByte undoes this.
 */
package unnamed;

public class Card {
	public int cardId;
	public boolean faceUp;
	
	public Card()
	{
		set(-1,false);
	}
	
	public Card(int cardId)
	{
		set(cardId,true);
	}
	
	public Card(int cardId,boolean faceUp)
	{
		set(cardId,faceUp);
	}

	public void set(int cardId,boolean faceUp)
	{
		this.cardId=cardId;
		this.faceUp=faceUp;
	}
	
	public int getSuit()
	{
 		return cardId%4;
	}
	
	
	/**
	 * Rank index 0 is the Ace; indices 1 to 12 run from King down to 2.
	 */
	public int getRank()
	{
		int r=cardId/4;
	 	if(r==0)
	 	{
	 		return 1;
	 	}
	 	else
	 	{
		 	return(14-r);
	 	}
	}
	
	public static int toCardId(int suit,int rank)
	{
		return rank*4+suit;
	}
	
	public byte toByte()
	{
		byte b=(byte)cardId;
		if(faceUp)
		{
			b+=52;
		}
		return b;
	}
	
	public void fromByte(byte b)
	{
		if(b>=52)
		{
			faceUp=true;
		}
 		else
		{
			faceUp=false;
		}
		cardId=b%52;
	}
}
