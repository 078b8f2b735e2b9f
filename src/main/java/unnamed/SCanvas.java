/*
 * Game screen and state machine: the state field chooses what paint draws and where keyPressed
 * sends keys, and menu picks arrive through onMenuSelect. Keypad keys first become Canvas game
 * actions or one of two scroll codes, then go to Board, the current Menu, Score or Stats. A new
 * game runs from the mode menu to startGame (STATE_LOADING), then to a paint that shows Loading
 * and sets pendingStart with STATE_GAME, then to a paint that deals through board.start. Commands
 * are added and removed on each change of screen.
 */
package unnamed;

import app.Navigator;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class SCanvas extends Canvas  {
	/**
	 * Order matters: onMainMenuSelect acts on item numbers 0 (New game) to 7 (Exit).
	 */
	public static String mainMenuItems[]={"New game","Select Game","Resume","Best Times","Stats","Help","About","Exit"};
	public final static String gameModeItems[]={"One Suit","Two Suits","Four Suits"};
	/**
	 * onGameMenuSelect handles 0 Restart, 1 Game Number, 2 Exit to Main and 3 Resume.
	 */
	public final static String gameMenuItems[]={"Restart","Game Number","Exit to Main","Resume"};
	private Display display;
	public Score score;
	public Spider midlet;
	public Menu mainMenu;
	public Menu modeMenu;
	public Menu gameMenu;
	public Menu currentMenu;
	public int state;
	public Board board;
	public AskName nameForm;
	private Random random=new Random();
	/**
	 * Game type and seed for the next deal; paint passes them to board.start.
	 */
	public int gameType;
	public int seed;
	/**
	 * Set by Select Game, so the mode choice opens the game-number form instead of dealing at
	 * once.
	 */
	private boolean awaitingGameNumber;
	public Stats stats;
	public SCanvas(Spider midlet)
	{
		this.midlet=midlet;
		initMenus();
	}
	
	public int getState()
	{
		return state;
	}
	
	public void setState(int state)
	{
		this.state=state;
	}
	
	public void showNotify()
	{
		repaint();
	}
	
	/**
	 * Builds everything sized from getWidth and getHeight, including board, score and stats; the
	 * constructor calls it once.
	 */
	public void initMenus()
	{
		int fontSize=Font.SIZE_MEDIUM;
		// Short screens get a small main menu font.
		if(getHeight()<130)
		{
			fontSize=Font.SIZE_SMALL;
		}
		
		mainMenu=new Menu(mainMenuItems,"Spider Solitaire",Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_BOLD,fontSize),Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_BOLD,Font.SIZE_LARGE),getWidth(),getHeight());
		modeMenu=new Menu(gameModeItems,Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_BOLD,Font.SIZE_LARGE),getWidth(),getHeight());
		gameMenu=new Menu(gameMenuItems,Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_BOLD,Font.SIZE_MEDIUM),getWidth(),getHeight());
		mainMenu.setColors(0xCC00,0,0x99ff66,0xffffff,0x99ff66);
		modeMenu.setColors(0xffff66,0,0x99ff66,0xffffff,0);
		gameMenu.setColors(0xffff66,0,0x99ff66,0xffffff,0);
		score=new Score(getWidth(),getHeight());
		stats=new Stats(getWidth(),getHeight());
		display=Display.getDisplay(midlet);
		setState(STATE_MAIN);
		currentMenu=mainMenu;
		addCommand(midlet.exitCommand);
		board=new Board(getWidth(),getHeight());
		View.init(this);
	}
	
	public void closeStores()
	{
		score.closeStores();
	}
	
	public void paint(Graphics g)
	{
 		if(getState()==STATE_MAIN)
		{
			currentMenu.paint(g);
		}
 		else 
 		if(getState()==STATE_GAME)
		{
			// The deal happens inside paint. startGame and STATE_LOADING only lead here, and
			// board.start repaints to draw the new board.
			if(board.pendingStart)
			{
				addCommand(midlet.undoCommand);
				addCommand(midlet.menuCommand);
				stats.recordDeal(gameType);
				board.start(this,gameType,seed);
			}
			else
			{
				board.draw(g);
			}
		}
		else
		if(getState()==STATE_ABOUT)
		{
			View.drawTitle(g);
		}
		else
		if(getState()==STATE_ASKING) //quitting
		{
			View.drawMessageBox(g,"Game will be lost!","Are you sure?");
		}
		else
		if(getState()==STATE_MSG)
		{
			View.drawMessageBox(g,"No saved game","available");
		}
		else
		if(getState()==STATE_WON)
		{
			// Clears any saved game still present once the game is won.
			if(score.hasGame)
			{
				score.clearGame();
			}
			board.draw(g);
			View.drawMessageBox(g,"Well Done!",Score.formatTime(board.getElapsedTime()));
		}
		else
		if(getState()==STATE_LOADING)
		{
			View.drawMessage(g,"Loading...");
			board.pendingStart=true;
			setState(STATE_GAME);
			repaint();
		}
		else
		if(getState()==STATE_SCORE)
		{
			score.paint(g);
 		}
		else
		if(getState()==STATE_STATS)
		{
			stats.paint(g);
		}
		else
		if(getState()==STATE_SEED)
		{
			View.drawMessage(g,""+board.seed);
		}
	}

	
	public void keyPressed(int keyCode)
	{
		// Keys are ignored while no state is set.
		if(getState()==STATE_NONE)
		{
			return;
		}
		// Help, About and message screens close on any key.
		if(getState()==STATE_HELP || getState()==STATE_ABOUT || getState()==STATE_MSG)
		{
 			showMainMenu();
			repaint();
			return;
		}
		if(getState()==STATE_SEED)
		{
			setState(STATE_GAME);
			repaint();
			return;
		}
		
		int action=-1;

		
		 // Keypad digits give the same actions as the arrows: 2/4/6/8 move, 5 fires, * and #
		 // return or pick up, 0 deals, and 1/3 and 7/9 scroll.
		 switch (keyCode)
		 {
		 	case Canvas.KEY_STAR:
		 		action=Canvas.GAME_A;
		 		break;
		 	case Canvas.KEY_NUM2:
		 		action=Canvas.UP;
		 		break;
		 	case Canvas.KEY_NUM4:
		 		action=Canvas.LEFT;
		 		break;
		 	case Canvas.KEY_NUM6:
		 		action=Canvas.RIGHT;
		 		break;
		 	case Canvas.KEY_POUND:
		 		action=Canvas.GAME_B;
		 		break;
		 	case Canvas.KEY_NUM8:
		 		action=Canvas.DOWN;
		 		break;
		 	case Canvas.KEY_NUM5:
		 		action=Canvas.FIRE;
		 		break;
		 	case KBD_1:
		 	case KBD_3:
		 		action=KBD_SCROLL_UP;
		 		break;
		 	case KBD_7:
		 	case KBD_9:
		 		action=KBD_SCROLL_DOWN;
		 		break;
		 	case KBD_ZERO:
		 		action=Canvas.GAME_C;
		 		break;
		 	default:
		 		// Other keys use the device's own game action, such as an arrow key.
		 		action=getGameAction(keyCode);
		 }
		
 		if(getState()==STATE_GAME)
 		{
 			board.handleKey(this,action);
 		}
 		else
 		if(getState()==STATE_MAIN)
 		{
 			  currentMenu.handleKey(this,action);
 		}
 		else
 		if(getState()==STATE_SCORE)
 		{
 			score.cycleMode(this,action);
  		}
 		else
 		if(getState()==STATE_STATS)
 		{
 			stats.cycleMode(this,action);
  		}
 		else
		if(getState()==STATE_WON)
		{
			// Only fire leaves the won screen: a high score opens the name form, and otherwise
			// play returns to the main menu.
			if(action==Canvas.FIRE)
			{
				int elapsed=(int)board.getElapsedTime();
				int gameType=board.gameType;
				if(score.isHighScore(elapsed,gameType))
				{
					promptName();
				}
				else
				{
					setState(STATE_MAIN);
					currentMenu=mainMenu;
					addCommand(midlet.exitCommand);
				}
				repaint();
			}
		}
 	}
 	
 	public void onMenuSelect(int item)
 	{
 		if(currentMenu==mainMenu)
 		{
 			onMainMenuSelect(item);
 		}
 		else
 		if(currentMenu==modeMenu)
		{
 			onModeSelect(item);
		}
 		else
 		if(currentMenu==gameMenu)
 		{
 			onGameMenuSelect(item);
 		}
 	}
 	
 	public void onMainMenuSelect(int item)
 	{
 		if(item==0)
		{
			addCommand(midlet.backCommand);
			removeCommand(midlet.exitCommand);			
 			setState(STATE_MAIN);
 			currentMenu=modeMenu;
 			awaitingGameNumber=false;
 		}
 		else
 		if(item==1)
		{
			addCommand(midlet.backCommand);
			removeCommand(midlet.exitCommand);
 			setState(STATE_MAIN);
 			currentMenu=modeMenu;
 			awaitingGameNumber=true;
 		}
		else
		if(item==2)
		{
			// Resume loads the saved bytes into board and skips the Loading path, since no deal is
			// needed.
			if(score.hasGame)
			{
 				setState(STATE_GAME);
 				removeCommand(midlet.exitCommand);
 				addCommand(midlet.undoCommand);
 				addCommand(midlet.menuCommand);
 				byte[] dat=score.loadGame();
 				board.restore(dat);
			}
			else
			{
				setState(STATE_MSG);
			}
		}
		else
		if(item==5)
		{
			setState(STATE_HELP);
			midlet.showHelp();
		}
		else
		if(item==6)
		{
			setState(STATE_ABOUT);
			removeCommand(midlet.exitCommand);
			addCommand(midlet.backCommand);
		}
 		else
 		if(item==3)
 		{
			addCommand(midlet.backCommand);
			removeCommand(midlet.exitCommand);
			score.setMode(0);
			setState(STATE_SCORE);
		}
 		else
 		if(item==4)
 		{
			addCommand(midlet.backCommand);
			removeCommand(midlet.exitCommand);
 			stats.setMode(0);
 			setState(STATE_STATS);
		}
		else
		if(item==7)
		{
			midlet.quit();
		}
 	}
 	
 	/**
 	 * item is the game type index (0 one suit, 1 two suits, 2 four suits), matching the types in
 	 * Board.deal.
 	 */
 	public void onModeSelect(int item)
 	{
 		if(awaitingGameNumber)
 		{
 			gameType=item;
 			midlet.showGameNumberForm();
 		}
 		else
 		{
 			// The random seed may be negative; Board.deal makes it non-negative and below
 			// 1,000,000,000.
 			startGame(item,random.nextInt());
 		}
 	}
 	
 	public void startGame(int gameType,int seed)
 	{
 		// Nothing is dealt yet; paint does it by way of STATE_LOADING.
 		setState(STATE_LOADING);
 		this.gameType=gameType;
 		this.seed=seed;
 		removeCommand(midlet.backCommand);
 	}
 	
 	public void onGameMenuSelect(int item)
 	{
 		// Restart reuses board.seed; Game Number shows that seed until the next key.
 		if(item==3)
 		{
 			setState(STATE_GAME);
 		}
 		else
 		if(item==0)
 		{
 			board.restart();
 			setState(STATE_GAME);
 		}
 		else
 		if(item==1)
 		{
 			setState(STATE_SEED);
 		}
 		else
 		if(item==2)
 		{
 			// Leaving for the main menu saves the game, so Resume can reload it later.
 			removeCommand(midlet.undoCommand);
 			removeCommand(midlet.menuCommand);
 			addCommand(midlet.exitCommand);
 			setState(STATE_MAIN);
 			currentMenu=mainMenu;
 			// The save keeps no hand, so held cards go back to their column first.
 			if(board.held!=null)
 			{
 				board.returnOrPick();
 			}
 			score.saveGame(board.serialize(false));
 		}
 	}
 	
 	public void showMainMenu()
 	{
		setState(STATE_MAIN);
		currentMenu=mainMenu;
		removeCommand(midlet.backCommand);
		addCommand(midlet.exitCommand);
		Navigator.show(display,this);
 	}
 	
 	public void promptName()
 	{
		setState(STATE_PROMPT_NAME);
		nameForm=new AskName();
		nameForm.addCommand(midlet.okCommand);
		nameForm.setCommandListener(midlet);
		Navigator.show(display,nameForm);
 	}
 	

	/**
	 * State values are only compared for equality; their numbers carry no order.
	 */
	public final static int STATE_NONE=-1;
	public final static int STATE_MAIN=0;
	public final static int STATE_GAME=1;
 	public final static int STATE_ASKING=4;
	public final static int STATE_WON=5;
	public final static int STATE_SCORE=6;
	public final static int STATE_PROMPT_NAME=7;
 	public final static int STATE_SEED=11;
 	public final static int STATE_LOADING=10;
 	public final static int STATE_STATS=12;

	
	public final static int STATE_HELP=2;
	public final static int STATE_ABOUT=3;

	public final static int STATE_MSG=9;
	
	
	/**
	 * These scroll codes differ from every Canvas key and game action constant, so Board.handleKey
	 * can tell them apart.
	 */
	public static final int KBD_SCROLL_UP=223322;
	public static final int KBD_SCROLL_DOWN=223323;
	public static final int KBD_ZERO=Canvas.KEY_NUM0;
	public static final int KBD_1=Canvas.KEY_NUM1;
    public static final int KBD_3=Canvas.KEY_NUM3;
	public final static int KBD_7=Canvas.KEY_NUM7;
 	public final static int KBD_9=Canvas.KEY_NUM9;
}
