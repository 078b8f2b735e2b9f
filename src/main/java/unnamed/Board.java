/*
 * Keeps a spider solitaire table: ten columns in fixed arrays with their live lengths in
 * columnSizes, a stock queue, eight completed-pile slots and an optional hand of held cards. deal
 * fills the table from a seeded shuffle. handleKey then turns each action into cursor moves,
 * pick-up and drop through onSelect, stock deals or scrolling, and checks for a win afterwards.
 * serialize and deserialize share one 132-byte layout, whose 9-byte trailer holds the hand in undo
 * snapshots or game type, elapsed seconds and seed in saved games. Elapsed time grows only through
 * updateTime.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class Board {
	
	/**
	 * Colour of the selection outline and of the highlight drawn on held cards.
	 */
	public int color=0x00ff;
	/**
	 * Pixel height of the strip above the columns; rowY, scrolling and drawFoundations all measure
	 * from it.
	 */
	public static int topMargin=0;
	private int width;
	private int height;
	private int selectedColumn;
	

	
	
  	/**
  	 * Set by the canvas so that its next game-state paint deals a new game through start.
  	 */
  	public boolean pendingStart;

	private long lastTick;
	/**
	 * Clock reading in seconds that updateTime counts from; deal and restore reset it, so time
	 * between saving and resuming is not counted.
	 */
	private  long sessionStart;
  	private  long elapsed;
	
	public int gameType;
  	public int scrollY=0;

  	/**
  	 * One slot per finished run; 8 runs of 13 cards use all 104 cards. A slot holds a card whose
  	 * id gives the run's suit, or null when empty.
  	 */
  	public Card completed[] = new Card[8];
  	/**
  	 * Only the first columnSizes[i] entries of column i are in play; 100 slots bound how tall a
  	 * column can grow.
  	 */
  	public Card columns[][] = new Card[10][100];
  	/**
  	 * Cards picked up, in column order, so held[0] is the one that sat deepest; null when nothing
  	 * is held.
  	 */
  	public Card held[] = null;
  	public int columnSizes[] = new int[10];
  	/**
  	 * Column the held cards came from, or -1 when nothing is held.
  	 */
  	public int sourceColumn;
  	/**
  	 * Number of cards the cursor covers, counted from the column's top card; kept at 1 or more.
  	 */
  	public int selectedCount;
  	public int seed;
  	/**
  	 * Single-level undo snapshot; undo swaps it with the current state.
  	 */
  	public byte undoState[];
  	/**
  	 * Undealt cards; index 0 is dealt next.
  	 */
  	private Vector stock = new Vector();
  	/**
  	 * True after a stock deal was refused because a column was empty; draw then shows a message,
  	 * and the next key clears it.
  	 */
  	private boolean dealBlocked;

  	public Board(int w, int h)
  	{
  		width=w;
  		height=h;
  	}
  	
  
  	/**
  	 * Writes byte 0 as the stock size, then the stock cards, then 8 completed bytes (0 for empty,
  	 * otherwise toByte()+1, so a card never reads as empty), then a size byte and the cards for
  	 * each column. Each card byte is the id plus 52 when face up. At most 1+8+10+104 = 123 bytes
  	 * come before the trailer at 123. Held cards are absent from the columns and appear only in
  	 * the undo trailer.
  	 */
  	public byte[] serialize(boolean forUndo)
  	{
  		int i;
 		int off=0;
  		//serialize stock
 		//123 bytes for stock, completed piles and columns, 9 for the trailer
		byte[] dat=new byte[123+9];
 		int offset=123;
 		dat[off++]=(byte)stock.size();
 		for(i=0;i<stock.size();i++)
 		{
 			Card c=(Card)stock.elementAt(i);
 			dat[off++]=c.toByte();
 		}
 		
 		//serialize completed
 		for(i=0;i<8;i++)
 		{
 			if(completed[i]==null)
 			{
 				dat[off++]=0;
 			}
 			else
 			{
 				dat[off++]=(byte)(completed[i].toByte()+1);
 			}
 		}
 		
 		//serialize columns
  		for(i=0;i<10;i++)
  		{
  			dat[off++]=(byte)columnSizes[i];
  			for(int j=0;j<columnSizes[i];j++)
  			{
 	 			dat[off++]=columns[i][j].toByte();
  			}
  		}
  		
  		//the cards that are currently held (used only when forUndo is true).
  		if(forUndo)
  		{
  			if(held!=null)
  			{
  				// Only the hand's length, its first card and its source column are stored;
  				// deserialize rebuilds the other cards from these.
  				dat[offset]=(byte)held.length;
  				dat[offset+1]=(byte)held[0].cardId;
  				dat[offset+2]=(byte)sourceColumn;
  			}
  			else
  			{
  				dat[offset]=0;//indicates no card is held.
  			}
  		}
  		else
  		{
  			//game type, elapsed time, seed
  			dat[offset]=(byte)gameType;
  			// Brings elapsed up to date, so the save holds all the time played so far.
  			updateTime();
  			
  			//elapsed
  			Score.writeInt(dat,offset+1,(int)elapsed);
  			// The two ints sit at 124 and 128, four bytes apart, which fills the trailer to 132.
  			Score.writeInt(dat,offset+5,seed);
  		}
 		return dat;
  	}
  	
  	/**
  	 * Reads the layout written by serialize back into the same fields. forUndo must match the kind
  	 * of bytes given, because it decides how the trailer is read. Column cards are new objects, so
  	 * Card references taken before the call no longer point into the table.
  	 */
  	private void deserialize(byte[] dat,boolean forUndo)
  	{
  		int i;
 		int off=0;
 		int offset=123;
 		
 		//stock
		int n=dat[off++];
		stock.removeAllElements();
		for(i=0;i<n;i++)
		{
 			Card c=new Card();
 			c.fromByte(dat[off++]);
 			stock.addElement(c);
		}

 		//completed
 		for(i=0;i<8;i++)
 		{
 			if(dat[off]==0)
 			{
 				completed[i]=null;
 			}
 			else 
 			{
 				completed[i]=new Card();
 				// Removes the +1 that kept an occupied slot distinct from 0.
 				completed[i].fromByte((byte)(dat[off]-1));
 			}
 			off++;
 		}
 		
 		//columns
  		for(i=0;i<10;i++)
  		{
  			columnSizes[i]=dat[off++];
  			for(int j=0;j<columnSizes[i];j++)
  			{
  				columns[i][j]=new Card();
  				columns[i][j].fromByte(dat[off++]);
  			}
  		}
  		
		if(forUndo)
		{
			//held card
			byte size=dat[offset];
			if(size==0)
			{
				held=null;
			}
			else
			{
				held=new Card[size];
				//recreate held[] from the dat[]
				int cid=dat[offset+1];
				for(i=0;i<size;i++)
				{
					held[i]=new Card(cid);
					// Adding 4 raises cardId/4 by one, which getRank maps to one rank lower in the
					// same suit. For example, id 5 (King of suit 1) is followed by 9 (Queen), and
					// ids 48..51 (the 2s) wrap to 0..3 (the Aces).
					cid=(cid+4)%52;					
				}
				sourceColumn=dat[offset+2];
			}
		}
		else
		{
			//game type, elapsed time, seed
			gameType=dat[offset];
			elapsed=Score.readInt(dat, offset+1);
			seed=Score.readInt(dat, offset+5);
		}
  	}

  	
  	
  	/**
  	 * Reports any elapsed value of zero or less as -1.
  	 */
  	public long getElapsedTime()
  	{
  		if(elapsed<=0)
  			return -1;
  		else
  			return elapsed;
  	}

  	/**
  	 * Rebuilds the whole game from seed, so the same seed and gameType always give the same
  	 * layout, which restart relies on. It also clears completed piles, the hand, the undo snapshot
  	 * and the timer.
  	 */
  	public void deal(int seed)
  	{
  		
		int[] newcards = new int[104];

  		for(int i=0;i<10;i++)
  		{
  			columnSizes[i]=0;
  		}  				

 		// Each game type builds 104 cards: type 0 repeats the 13 ranks of suit 0 eight times, type
 		// 1 switches between suits 0 and 1 every 13 cards, and type 2 takes two full 52-card
 		// packs.
 		for(int m=0;m<104;m++)
 		{
 			//create pack to shuffle
 			if(gameType==0)
 				newcards[m]=Card.toCardId(0,m%13);
 			if(gameType==1)
 				newcards[m]=Card.toCardId((m%26)/13,m%13);
 			if(gameType==2)
 				newcards[m]=(m%52);
 		}
 		
 		// The stored seed ends up non-negative and below 1,000,000,000; for example, -1234567890
 		// becomes 234567890.
 		if(seed<0) seed*=-1;
 		seed = seed%1000000000;
 		this.seed = seed;
 		Random ran = new Random(seed);
 		stock.removeAllElements();

		// Swaps each position with a random one. nextInt() % 104 can be negative, hence the sign
		// flip, which gives an index in 0..103.
		for (int k=0;k<104;k++){
			int i=(ran.nextInt())%104;
			if (i < 0) i*=-1;
			int temp;
			temp = newcards[i];
			newcards[i] = newcards[k];
			newcards[k]=temp;
		}
 		
 		for(int m=0;m<104;m++)
 		{
 			addToStock(newcards[m]);
 		}
 		
 		for(int m=0;m<8;m++)
 		{
 			completed[m]=null;
 		}
 		
  		// Deals 54 cards round-robin: columns 0-3 get 6 and columns 4-9 get 5. Only the last 10 (i
  		// 44..53, one per column and each on top) are face up. That leaves 50 in stock, enough for
  		// five deals.
  		for(int i=0;i<54;i++)
  		{
			placeCard(i%10,takeFromStock(), (i >= 44));
  		}
  		
  		selectedColumn=0;
  		scrollY=0;
  		sourceColumn=-1;
  		held=null;
  		undoState=null;
  		selectedCount=1;
  		sessionStart= System.currentTimeMillis() / 1000;
  		elapsed=0;
  		dealBlocked=false;
  	}


  	/**
  	 * Called from the canvas paint while pendingStart is set; the repaint it requests draws the
  	 * dealt board.
  	 */
  	public void start(SCanvas canvas, int gameType, int seed)
  	{
		this.gameType=gameType;
		deal(seed);
		pendingStart=false;
		canvas.state=SCanvas.STATE_GAME;
		canvas.repaint();
  	}
  
  	public void restore(byte[] dat)
  	{
  		deserialize(dat,false);
  		// Restarts the clock after loading, so elapsed resumes from the saved total.
  		sessionStart= System.currentTimeMillis() / 1000;
  	}

  	
  	/**
  	 * Adds the whole seconds since sessionStart to elapsed; for example, with a start at 100,
  	 * calls at 130 and 190 add 30 and then 60.
  	 */
  	public void updateTime()
  	{
  		lastTick = System.currentTimeMillis() / 1000;
		// sessionStart moves up to now, so each call adds only the span since the last one.
		elapsed += (lastTick-sessionStart);
		sessionStart = lastTick;
  	}
  	
  	public boolean isCleared()
  	{
  		if(held!=null)
  		{
  			return false;
  		}
  		for(int i=0;i<10;i++)
  		{
  			if(columnSizes[i]!=0)
  			{
  				return false;
  			}
  		}
  		return true;
  	}

  	//Checks if a column ends in a full same-suit run from King down to Ace.
 	private boolean hasCompleteRun(int destCol)
 	{
 		int rank=1;
 		if(columnSizes[destCol]==0)
 		{
 			return false;
 		}
 		int suit=topCard(destCol).getSuit();

 		// Walks down from the top card expecting Ace, 2, 3 and so on, and succeeds on reaching the
 		// King. Cards below that King are not looked at, and face-up state is not checked.
 		for(int i=columnSizes[destCol]-1;i>=0;i--)
 		{
 			if(columns[destCol][i].getSuit()!=suit)
 			{
 				return false;
 			}
 			if(columns[destCol][i].getRank()!=rank)
 			{
 				return false;
 			}
 			if(rank==13)
 			{
 				return true;
 			}
 			rank++;
 		}
 		return false;
 	}
 	

  	/**
  	 * Paints the background, columns and cursor or hand, then the top strip last, so it covers any
  	 * cards scrolled above topMargin.
  	 */
  	public void draw(Graphics g)
  	{
  		if(dealBlocked)
  		{
  			View.drawMessageBox(g,"Cannot deal while","there are empty slots");
  			return;
  		}
  		View.fillRect(g, 0xCC00, 0, 0, width, height);
  		drawColumns(g);
  		drawSelection(g);
  		drawFoundations(g);
  	}
  	
  	private void drawFoundations(Graphics g)
  	{
  		// One card-back image for every 10 stock cards, so one per remaining deal.
  		int stockPiles=stock.size()/10;
  		View.fillRect(g,0xCC00,0,0,width,topMargin);
  		for(int i=0;i<stockPiles;i++)
  		{
  			View.drawCardImage(g,52,2+(i*(View.cardWidth/View.pileSpacing)),0);
  		}
  		
  		for(int i=0;i<8;i++)
  		{
  			if(completed[i]!=null)
  			{
  				// Completed piles start just left of mid-screen, half a card width apart, so they
  				// overlap.
  				View.drawCard(g,completed[i],(width/2)-2+i*(View.cardWidth/2),0);
  			}
  		}
  	}
  	
  	private void drawColumns(Graphics g)
  	{
  		for(int i=0;i<10;i++)
  		{
  			for(int j=0;j<columnSizes[i];j++)
  			{
				drawCard(g,i,j,false);
  			}
  		}
  	}
  	
  	public void drawCard(Graphics g,int col,int row,boolean inSelection)
  	{
	  	int x=columnX(col);
	  	int y=rowY(row);
		View.drawCard(g,columns[col][row],x,y);
  	}
  	

	public void drawSelection(Graphics g)
	{
		g.setColor(color);
		int x1=getSelectionX();
		int y1=getSelectionY();
   		
		// Keeps the outline from starting inside the top strip when the selection is scrolled
		// above it.
		if(y1<topMargin)
		{
			y1=topMargin;
		}
		if (held==null)
		{
			// The outline's bottom spans selectedCount overlapped cards, and maxY2 clips it to the
			// bottom of the column's last card.
			int y2=(y1+View.cardHeight+((selectedCount-1)*(View.cardHeight/View.pileSpacing))+1);
			int maxY2=topMargin+View.cardHeight+((columnSizes[selectedColumn]-1)*(View.cardHeight/View.pileSpacing))-scrollY+1;
			if(y2>maxY2)
			{
				y2=maxY2;
			}
	  		g.drawRect(x1, y1,View.cardWidth+1,y2-y1);
		  	g.drawRect(x1+1, y1+1,View.cardWidth-1,y2-y1-2);
		}
		else
		{
			// With a hand, the held cards are drawn 5 px in from the cursor, each later card a
			// further 4 px plus one row step lower.
			View.drawSelectedCard(g,held[0],x1+5,y1+5,color);
			for(int i=1;i<held.length;i++)
			{
				View.drawSelectedCard(g,held[i],x1+5,y1+5+(i*4)+(View.cardHeight/View.pileSpacing),color);
			}
		}
	}
	
	public int getSelectionX()
	{
		return columnX(selectedColumn);
	}
	
	/**
	 * Y of the deepest selected card: cardY uses row columnSizes - selectedCount, so a 7-card
	 * column with 2 selected gives row 5.
	 */
	public int getSelectionY()
	{
		return cardY(selectedColumn,selectedCount);
	}

	
	public int columnX(int col)
	{
		return columnOffsetX(col);
	}
	
	public int cardY(int col,int row)
	{
		return rowY(columnSizes[col]-row);
	}
	
	/**
	 * Spreads spare width as an even gap after each column. For example, width 240 and cardWidth
	 * 20 give a 4 px gap, so column 3 is at 3*4+3*20 = 72. If the cards don't fit, or the gap
	 * rounds down to 0, a 1 px gap is used.
	 */
	public int columnOffsetX(int col)
	{
		int delta; 
		int totalWidth;
		int totalMargins;
		totalWidth=10*View.cardWidth;
		if(totalWidth<width)
		{
			totalMargins=width-totalWidth;
			delta=totalMargins/10;
		}
		else
		{
			delta=1;
		}
		
		if(delta==0)
		{
			delta=1;
		}
		return col*delta+col*View.cardWidth;
	}
	
	public int rowY(int row)
	{
		// Each row sits cardHeight/pileSpacing lower than the one before, shifted up by scrollY.
		return topMargin+row*(View.cardHeight/View.pileSpacing)-scrollY;
	}
	
	public void moveColumn(int delta)
	{
		// Adding 10 keeps the modulus non-negative, so moving left from column 0 wraps to 9; the
		// selection shrinks back to one card.
		selectedColumn=(10+selectedColumn+delta)%10;
		selectedCount=1;
		adjustScroll();
	}
	
	

	/**
	 * A negative delta shrinks the selection, never below 1. A positive delta extends it one card
	 * deeper when that card is one rank higher, of the same suit, and both cards are face up. Any
	 * failed extension, or a held hand, snaps the selection back to 1, so repeated presses cycle.
	 */
	public  void adjustSelection(int delta)
	{
		
		if(delta<0)
		{
			if(selectedCount>1)
  			{
  				selectedCount--;
  			}
  		}
  		else
  		{
  			if((selectedCount+delta<=columnSizes[selectedColumn]) && held==null)
  			{
  				if(canStack(columns[selectedColumn][columnSizes[selectedColumn]-selectedCount-1],columns[selectedColumn][columnSizes[selectedColumn]-selectedCount],true))
  				{
  					selectedCount++;
  				}
  	  			else
  	  			{
  	  				selectedCount=1;
  	  			}
  			}
  			else
  			{
  				selectedCount=1;
  			}
  		}
  		adjustScroll();
	}

	/**
	 * top is the card to be covered and bottom the card laid on it. A null top means an empty
	 * column, which takes any face-up card. Otherwise both cards must be face up, suits must match
	 * only when asked, and top must be exactly one rank higher, e.g. a 7 onto an 8.
	 */
	public boolean canStack(Card top,Card bottom,boolean sameSuitRequired)
	{
		if(bottom==null)
		{
			return false;
		}
		if(top==null)
		{
			if(bottom.faceUp)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		if(!top.faceUp)
		{
			return false;
		}
		if(!bottom.faceUp) 
		{
			return false;
		}
		if(sameSuitRequired)
		{
			if(top.getSuit()!=bottom.getSuit())
			{
				return false;
			}
		}
		if(top.getRank()-bottom.getRank()==1)
		{
			return true;
		}
		return false;
	}
	
	public Card topCard(int col)
	{
		if(columnSizes[col]<=0)
		{
			return null;
		}
		return columns[col][columnSizes[col]-1];
	}
	 
	
	/**
	 * A face-down top card is turned up instead of taken. Otherwise the selected cards leave the
	 * column by shrinking columnSizes and are copied into held. Returns false only for an empty
	 * column or an empty selection.
	 */
	private boolean pickUp()
	{
		if(columnSizes[selectedColumn]<=0)
		{
			return false;
		}
		if(selectedCount<1) 
		{
			return false;
		}
		if(!topCard(selectedColumn).faceUp) 
		{
			topCard(selectedColumn).faceUp=true;
			return true;
		}

		columnSizes[selectedColumn]-=selectedCount;
		sourceColumn=selectedColumn;
		held=new Card[selectedCount];
		for(int i=0;i<selectedCount;i++)
		{
			held[i]=columns[selectedColumn][columnSizes[selectedColumn]+i];
		}
		selectedCount=1;
		return true;
	}
	
	/**
	 * Accepts the hand onto a column whose top card fits held[0] by rank, regardless of suit, or
	 * back onto its own column. The undo snapshot is taken before placing and still contains the
	 * hand, so undo puts the cards back in hand with their source column.
	 */
	private boolean drop()
	{
		boolean canStack=false;
		if(canStack(topCard(selectedColumn),held[0],false))
		{
			canStack=true;
		}
		if(selectedColumn==sourceColumn)
		{
			canStack=true;
		}
		if(canStack)
		{
			if(selectedColumn!=sourceColumn)
			{
				undoState=serialize(true);
			}
			for(int i=0;i<held.length;i++)
			{
				placeCard(selectedColumn,held[i],true);
			}
			if(selectedColumn!=sourceColumn)
			{
				// Turns up the source column's new top card once the cards covering it have moved
				// away.
				if(columnSizes[sourceColumn]>0)
				{
					if(!topCard(sourceColumn).faceUp)
					{
						topCard(sourceColumn).faceUp=true;
					}
				}
			}
			sourceColumn=-1;
			held=null;
			return true;
		}
		return false;
	}
	
	private void onSelect()
	{
		if(held==null)
		{
			pickUp();
		}
		else
		{
			drop();
			// A run check follows every drop attempt, even a refused one; a finished King-to-Ace
			// run is removed as 13 cards and recorded in the first free slot.
			if(hasCompleteRun(selectedColumn))
			{
				int cardPos=0;
				while(completed[cardPos]!=null)
				{
					cardPos++;
				}
				// Id 4+suit is the King of that suit, so the slot shows the run's suit; eight
				// slots suffice because 104 cards make at most 8 runs.
				completed[cardPos]=new Card(4+topCard(selectedColumn).getSuit());
				columnSizes[selectedColumn]-=13;
			}
		}
	}

	/**
	 * Returns true when the stock is empty or after dealing. Returns false, with nothing changed,
	 * when any column is empty; handleKey turns that into dealBlocked. A hand is returned to its
	 * source column before the new row is dealt.
	 */
	public boolean dealStock()
	{
		if(stock.isEmpty())
		{
			return true;
		}
		for(int i=0;i<10;i++)
		{
			if(columnSizes[i]==0) return false;
		}
		if(held!=null)
		{
			returnOrPick();
		}
		for(int i=0;i<10;i++)
		{
			placeCard(i,takeFromStock(),true);
		}
		return true;	
	}
	
	/**
	 * Swaps the current state with the snapshot, so a second undo redoes the move. Only the undo
	 * trailer is read, so time, seed and game type are untouched.
	 */
	public void undo()
	{
		if(undoState!=null)
		{
			byte[] temp=serialize(true);
			deserialize(undoState,true);
			undoState=temp;
		}
	}
	
	/**
	 * With a hand, puts every held card back on its source column and returns true. Without one,
	 * it selects the whole face-up same-suit descending run ending at the top card and calls
	 * pickUp, which flips a face-down top card instead; it returns false, and an empty column
	 * returns false with no change.
	 */
	public boolean returnOrPick()
	{
		if(held==null)
		{
			if(columnSizes[selectedColumn]<=0)
			{
				return false;
			}
			else
			{
				int targetSelectedCount=1;
				//check if there are more cards with the same suit and cont rank in the column
				for(int j=columnSizes[selectedColumn]-2;j>=0;j--)
				{
					if(!columns[selectedColumn][j].faceUp)
					{
						break;
					}
					else if(!canStack(columns[selectedColumn][j],columns[selectedColumn][j+1],true))
					{
						break;
					}
					targetSelectedCount++;
				}
				selectedCount=targetSelectedCount;
				
				pickUp();
				return false;
			}
		}
		else
		{
			for(int i=0;i<held.length;i++)
			{
				placeCard(sourceColumn,held[i],true);
			}
			sourceColumn=-1;
			held=null;
			return true;
		}
	}

 	public void restart()
 	{
		// Replays the current game number with the current type from scratch.
		deal(seed);
		pendingStart=false;
 	}
 	
 	/**
 	 * Removes and returns the first stock card, or returns null when the stock is empty.
 	 */
 	public Card takeFromStock()
 	{
 		if(stock.isEmpty())
 		{
 			return null;
 		}
 		else
 		{
 			Card c=(Card)stock.firstElement();
 			c.faceUp=true;
 			stock.removeElementAt(0);
 			return c;
 		}
 	}
 	
 	/**
 	 * bottom is the pixel offset of the row just below the deepest selected card. If scrollY is
 	 * past it, the view scrolls up to leave two card heights above it, but not below 0. If the
 	 * visible height under topMargin does not reach one card past bottom, the view scrolls down
 	 * just far enough. The method always returns false.
 	 */
 	public boolean adjustScroll()
 	{
 		int top=topMargin;
 		int bottom=(columnSizes[selectedColumn]-selectedCount+1)*(View.cardHeight/View.pileSpacing);

 		//scrolling up
 		if(scrollY>bottom-top)
 		{
 			scrollY=bottom-2*View.cardHeight;
 			if(scrollY<0)
 			{
 				scrollY=0;
 			}
 			return false;
 		}
 		
 		//scrolling down
 		if((scrollY+height-top)<(bottom+View.cardHeight))
 		{
 			scrollY=(bottom+View.cardHeight-(height-top));
 			return false;
 		}
 		return false;
 	}
 	
 	public void scrollUp()
 	{
 		scrollY-=View.cardHeight;
 		if(scrollY<0)
 		{
 			scrollY=0;
 		}
 	}
 	
 	
 	public void scrollDown()
 	{
 		scrollY+=View.cardHeight;
 		if(scrollY>maxScroll())
 		{
 			scrollY=maxScroll();
 		}
 	}
 	
 	/**
 	 * The limit is how far the tallest column, plus one full card height for its last card,
 	 * reaches past the screen. For example, topMargin 20, 20 cards at a 10 px step and 30 px cards
 	 * give 230 px; with a 200 px screen the limit is 50.
 	 */
 	public int maxScroll()
 	{
 		int top=topMargin;
 		int largest=0;
 		int maxScroll=0;
 		int maxHeight=0;
 		for(int i=0;i<10;i++)
 		{
 			if(columnSizes[i]>largest)
 			{
 				largest=columnSizes[i];
 			}
 		}
 		maxHeight=(largest*(View.cardHeight/View.pileSpacing))+View.cardHeight;
 		if(top+maxHeight<height)
 		{
 			maxScroll=0;
 		}
 		else
 		{
 			maxScroll=top+maxHeight-height;
 		}
 	
 		return maxScroll;
 	}
 	
 	
 	public void addToStock(int cardId)
 	{
 		stock.addElement(new Card(cardId,false));
 	}
 	
 	public void placeCard(int col,Card c,boolean showCard)
 	{
 		// Overrides any earlier face-up state, so a card that takeFromStock turned up can still be
 		// dealt face down.
 		c.faceUp=showCard;
 		columns[col][columnSizes[col]]=c;
 		columnSizes[col]++;
 	}
 	
 	public void handleKey(SCanvas canvas,int keyCode)
 	{
  		// While the deal message shows, any key only dismisses it.
  		if(dealBlocked)
  		{
 			dealBlocked=false;
 			canvas.repaint();
 			return;
  		}
	    switch(keyCode) 
	    {
     	case Canvas.UP:
	        adjustSelection(1);
			break;
     	case Canvas.LEFT:
	        moveColumn(-1);
			break;
     	case Canvas.RIGHT:
	        moveColumn(1);
			break;
 		case Canvas.DOWN:
	        adjustSelection(-1);
			break;
     	case Canvas.FIRE:
			onSelect();
			break;
	    case Canvas.GAME_A:
	    case Canvas.GAME_B:
	    	returnOrPick();
			break;
	    case Canvas.GAME_C:
	    	dealBlocked=!dealStock();
			break;
		case SCanvas.KBD_SCROLL_UP:
 			scrollUp();
 			break;
		case SCanvas.KBD_SCROLL_DOWN:
 			scrollDown();
 			break;
		default:
			// Unknown actions return here without a repaint or a win check.
			return;
		}
		
		// On a win, switches the canvas to its won state, drops the saved game and records the
		// win; updateTime then adds play up to this key to elapsed.
		if(isCleared())
		{
 			canvas.state=SCanvas.STATE_WON;
  			canvas.removeCommand(canvas.midlet.menuCommand);
  			canvas.score.clearGame();
  			canvas.stats.recordWin(gameType);
  			canvas.repaint();
  			updateTime();
		}
		else
		{
			canvas.repaint();
		}
 	}
}
