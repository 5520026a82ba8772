/*
 * Models a whole puzzle. Grid size, clues, timer and finished flag are persisted, while the
 * selected clue, selected cell and search mode hold navigation state that has no database
 * annotation. Navigation scans the grid in reading order for clue start cells, walking the across
 * clues and then the down clues, and places the selected cell on the chosen clue's start. The
 * reveal methods find the clues that cross a cell through getTouchedClues and write the letter
 * into each with Clue.addCharacter, so crossing words stay consistent. Clue starts are 1-based
 * while cells are 0-based, and methods convert by subtracting one.
 */
package com.pelsanex.crosswords.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Random;

@DatabaseTable
public class Crossword extends CrosswordLite implements Serializable
{
	private static final long serialVersionUID = -6021932186919032618L;
	@Expose
	@SerializedName("package_description")
	@DatabaseField
	private String package_description;
	@Expose
	@SerializedName("x_grid")
	@DatabaseField
	private int x_grid;
	@Expose
	@SerializedName("y_grid")
	@DatabaseField
	private int y_grid;
	@DatabaseField
	private long elapsed_time;
	/**
	 * Loaded eagerly with the crossword. updateClue replaces this with a plain ArrayList, so after
	 * any update it is no longer the collection ORMLite supplied.
	 */
	@Expose
	@SerializedName("clues")
	@ForeignCollectionField(eager=true,maxEagerLevel=2)
	private Collection<Clue> clues;
	@DatabaseField(foreign=true,foreignAutoRefresh=true)
	private CrosswordPackage crosswordpackage;
	/**
	 * Clue does not override equals, so the selected clue is matched by identity against members
	 * of clues and must be one of those objects.
	 */
	private Clue currentlySelectedClue;
	private GridCoordinate currentlySelectedCell;
	@DatabaseField
	private boolean isFinished = false;
	/**
	 * True while moveToNextClue and moveToPreviousClue walk the across list, and false while they
	 * walk the down list; it flips when one list runs out.
	 */
	private boolean acrossClueSearchMode = true;
	
	public String getPackage_description() 
	{
		return package_description;
	}
	public void setPackage_description(String package_description) 
	{
		this.package_description = package_description;
	}
	public int getX_grid() 
	{
		return x_grid;
	}
	public void setX_grid(int x_grid) 
	{
		this.x_grid = x_grid;
	}
	public int getY_grid() 
	{
		return y_grid;
	}
	public void setY_grid(int y_grid) 
	{
		this.y_grid = y_grid;
	}
	public long getElapsed_time() 
	{
		return elapsed_time;
	}
	public void setElapsed_time(long elapsed_time) 
	{
		this.elapsed_time = elapsed_time;
	}	
	public Collection<Clue> getClues() 
	{
		return clues;
	}
	public void setClues(Collection<Clue> clues) 
	{
		this.clues = clues;
	}
	public CrosswordPackage getCrosswordPackage()
	{
		return crosswordpackage;
	}
	public void setCrosswordPackage(CrosswordPackage crosswordPackage)
	{
		this.crosswordpackage = crosswordPackage;
	}
	
	public Clue getCurrentlySelectedClue()
	{
		return currentlySelectedClue;
	}
	public void setCurrentlySelectedClue(Clue currentlySelectedClue)
	{
		this.currentlySelectedClue = currentlySelectedClue;
	}
	/**
	 * Lazily creates a (0,0) cell so callers never get null. moveToNextCellOnCurrentlySelectedClue
	 * reads the field directly, so it still needs a cell set first.
	 */
	public GridCoordinate getCurrentlySelectedCell() 
	{
		if(currentlySelectedCell == null)
		{
			currentlySelectedCell = new GridCoordinate(0,0);
		}
		return currentlySelectedCell;
	}
	/**
	 * Stores a new coordinate holding the argument's x and y, so later moves do not alter the
	 * caller's object. The argument must be non-null.
	 */
	public void setCurrentlySelectedCell(GridCoordinate currentlySelectedCell) 
	{
		this.currentlySelectedCell = new GridCoordinate();
		this.currentlySelectedCell.setX(currentlySelectedCell.getX());
		this.currentlySelectedCell.setY(currentlySelectedCell.getY());
	}
	public boolean isFinished() 
	{
		return isFinished;
	}
	public void setFinished(boolean isFinished)
	{
		this.isFinished = isFinished;
	}
	
	/**
	 * Replaces the first clue that matches c on answer and description (ignoring case), owning
	 * crossword id and clue number, then swaps in the new list. Both clues need a non-null
	 * crossword. With no match, the clues keep their content but are still copied into a new list.
	 */
	public void updateClue(Clue c)
	{
		List<Clue> new_clues = new ArrayList<Clue>(clues);
		for(int i = 0,size = clues.size();i < size; i++)
		{
			Clue clue = new_clues.get(i);
			if
			(
				clue.getClue_answer().equalsIgnoreCase(c.getClue_answer()) &&
				clue.getClue_description().equalsIgnoreCase(c.getClue_description()) &&
				clue.getCrossword().getCrossword_id() == c.getCrossword().getCrossword_id() &&
				clue.getClue_number() == c.getClue_number()
			)
			{
				new_clues.set(i,c);
				break;
			}
		}
		clues = new_clues;
	}
	
	/**
	 * Moves the selected cell one step along the selected clue and returns true, or returns false
	 * and leaves the cell on the clue's last cell. Example: an across clue starting at x=3 with
	 * four letters covers 0-based x 2..5; at x=5 the test 6 < 6 fails. Needs a selected clue and a
	 * selected cell.
	 */
	public boolean moveToNextCellOnCurrentlySelectedClue()
	{
		boolean result = false;
		String answer = currentlySelectedClue.getClue_answerNoSpaces();
		int answer_length 		 = answer.length();
		int grid_clue_start_x 	 = currentlySelectedClue.getX_coord_start() - 1;
		int grid_clue_start_y 	 = currentlySelectedClue.getY_coord_start() - 1;
		if(Clue.CLUE_DIRECTION_ACROSS.equalsIgnoreCase(currentlySelectedClue.getDirection()))
		{
			if
			(
				currentlySelectedCell.getX()+1 < grid_clue_start_x + answer_length 
			)
			{
				currentlySelectedCell.setX(currentlySelectedCell.getX()+1);
				result = true;
			}
		}
		else
		{
			if
			(
				currentlySelectedCell.getY()+1 < grid_clue_start_y + answer_length 
			)
			{
				currentlySelectedCell.setY(currentlySelectedCell.getY()+1);
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * Selects the next clue in reading order within the current list. When none remains, it
	 * switches lists and searches from the grid's first cell; if that also fails, it falls back to
	 * the first across clue. With nothing selected, it takes the first across clue in collection
	 * order. Needs at least one across clue, or get(0) throws.
	 */
	public void moveToNextClue()
	{
		if(currentlySelectedClue==null)	
		{
			currentlySelectedClue = this.getAccrossClues().get(0);
		}
		else
		{
			if(acrossClueSearchMode)
			{
				List<Clue> accross = this.getAccrossClues();
				Clue nextClue = findNextClue(accross, currentlySelectedClue.getX_coord_start(), currentlySelectedClue.getY_coord_start(), currentlySelectedClue, Clue.CLUE_DIRECTION_ACROSS);
				if(nextClue==null)
				{
					acrossClueSearchMode = false;
					List<Clue> down = this.getDownClues();
					//down search, start from the first cell
					nextClue = findNextClue(down, 1, 1, currentlySelectedClue, Clue.CLUE_DIRECTION_DOWN);
					if(nextClue==null)
					{
						//if you still have nothing then reset and start from the first accross
						acrossClueSearchMode = true;
						currentlySelectedClue = accross.get(0);
					}
					else
					{
						currentlySelectedClue = nextClue;
					}
				}
				else
				{
					currentlySelectedClue = nextClue;
				}
			}
			else
			{
				List<Clue> down = this.getDownClues();
				Clue nextClue = findNextClue(down, currentlySelectedClue.getX_coord_start(), currentlySelectedClue.getY_coord_start(), currentlySelectedClue, Clue.CLUE_DIRECTION_DOWN);
				if(nextClue==null)
				{
					acrossClueSearchMode = true;
					List<Clue> accross = this.getAccrossClues();
					//accross search, start from the first cell
					nextClue = findNextClue(accross, 1, 1, currentlySelectedClue, Clue.CLUE_DIRECTION_ACROSS);
					if(nextClue==null)
					{
						//if you still have nothing then reset and start from the first down
						acrossClueSearchMode = false;
						currentlySelectedClue = down.get(0);
					}
					else
					{
						currentlySelectedClue = nextClue;
					}
				}
				else
				{
					currentlySelectedClue = nextClue;
				}
			}
		}
		
		// Puts the cursor on the start of the chosen clue, converting the 1-based start to a
		// 0-based cell.
		if(currentlySelectedClue!=null)
		{
			this.getCurrentlySelectedCell().setX(currentlySelectedClue.getX_coord_start()-1);
			this.getCurrentlySelectedCell().setY(currentlySelectedClue.getY_coord_start()-1);
		}
	}
	
	/**
	 * Mirror of moveToNextClue that scans backwards. With nothing selected it takes the last
	 * across clue. When the current list has no earlier clue, it switches lists and searches back
	 * from (x_grid, y_grid).
	 */
	public void moveToPreviousClue()
	{
		if(currentlySelectedClue==null)	
		{
			List<Clue> accross = this.getAccrossClues();
			currentlySelectedClue = accross.get(accross.size()-1);
		}
		else
		{
			if(acrossClueSearchMode)
			{
				List<Clue> accross = this.getAccrossClues();
				Clue previousClue = findPreviousClue(accross, currentlySelectedClue.getX_coord_start(), currentlySelectedClue.getY_coord_start(), currentlySelectedClue, Clue.CLUE_DIRECTION_ACROSS);
				if(previousClue==null)
				{
					acrossClueSearchMode = false;
					List<Clue> down = this.getDownClues();
					//down search, start from last x and last y
					previousClue = findPreviousClue(down, x_grid, y_grid, currentlySelectedClue, Clue.CLUE_DIRECTION_DOWN);
					if(previousClue==null)
					{
						//if you still have nothing then reset and start from the first accross
						acrossClueSearchMode = true;
						currentlySelectedClue = accross.get(0);
					}
					else
					{
						currentlySelectedClue = previousClue;
					}
				}
				else
				{
					currentlySelectedClue = previousClue;
				}
			}
			else
			{
				List<Clue> down = this.getDownClues();
				Clue previousClue = findPreviousClue(down, currentlySelectedClue.getX_coord_start(), currentlySelectedClue.getY_coord_start(), currentlySelectedClue, Clue.CLUE_DIRECTION_DOWN);
				if(previousClue==null)
				{
					acrossClueSearchMode = true;
					List<Clue> accross = this.getAccrossClues();
					//accross search, start from last x and last y
					previousClue = findPreviousClue(accross, x_grid, y_grid, currentlySelectedClue, Clue.CLUE_DIRECTION_ACROSS);
					if(previousClue==null)
					{
						//if you still have nothing then reset and start from the first down
						acrossClueSearchMode = false;
						currentlySelectedClue = down.get(0);
					}
					else
					{
						currentlySelectedClue = previousClue;
					}
				}
				else
				{
					currentlySelectedClue = previousClue;
				}
			}
		}
		
		if(currentlySelectedClue!=null)
		{
			this.getCurrentlySelectedCell().setX(currentlySelectedClue.getX_coord_start()-1);
			this.getCurrentlySelectedCell().setY(currentlySelectedClue.getY_coord_start()-1);
		}
	}
	
	

	/**
	 * Keeps collection order and matches "across" exactly, case included. getDownClues takes every
	 * other clue, so the two lists split the clues between them.
	 */
	public List<Clue> getAccrossClues() 
	{
		List<Clue> accrossClues = new ArrayList<Clue>();
		for
		(
			Clue clue : clues
		)
		{
			if
			(
				Clue.CLUE_DIRECTION_ACROSS.equals(clue.getDirection())
			)
			{
				accrossClues.add(clue);
			}
		}
		return accrossClues;
	}
	
	public List<Clue> getDownClues() 
	{
		List<Clue> downClues = new ArrayList<Clue>();
		for
		(
			Clue clue : clues
		)
		{
			if
			(
				!Clue.CLUE_DIRECTION_ACROSS.equals(clue.getDirection())
			)
			{
				downClues.add(clue);
			}
		}
		return downClues;
	}
	
	/**
	 * Scans start cells row by row from (x_start, y_start): the first row from x_start to x_grid,
	 * later rows from 0 to x_grid, up to row y_grid, all in 1-based coordinates. Returns the first
	 * clue other than currentClue whose start is that cell and whose direction equals direction
	 * exactly, or null if none is found. Example: from (5,1) in a 10 by 10 grid it tries (5,1)
	 * through (10,1), then (0,2) through (10,2), and so on.
	 */
	private Clue findNextClue(List<Clue> clues, int x_start, int y_start,Clue currentClue,String direction)
	{
		Clue result = null;
		for(int i = x_start,j=y_start;j<=y_grid && result==null;j++)
		{
			for(;i<=x_grid && result==null;i++)
			{
				for
				(
					Clue clue : clues
				)
				{
					if
					(
							!clue.equals(currentClue) &&
							clue.getX_coord_start() == i &&
							clue.getY_coord_start() == j &&
							clue.getDirection().equals(direction)
					)
					{
						result = clue;
						break;
					}
				}
			}
			// Later rows are scanned from column 0 rather than from x_start.
			i = 0;
		}
		return result;
	}
	
	/**
	 * The same scan run backwards: from (x_start, y_start) leftwards to column 0, then each
	 * earlier row from x_grid down to 0, until row 0 is done.
	 */
	private Clue findPreviousClue(List<Clue> clues, int x_start, int y_start,Clue currentClue,String direction)
	{
		Clue result = null;
		//find the clue that comes before currentClue
		for(int i = x_start,j=y_start;j>=0 && result==null;j--)
		{
			for(;i>=0 && result==null;i--)
			{
				for
				(
					Clue clue : clues
				)
				{
					if
					(
							!clue.equals(currentClue) &&
							clue.getX_coord_start() == i &&
							clue.getY_coord_start() == j &&
							clue.getDirection().equals(direction)
					)
					{
						result = clue;
						break;
					}
				}
			}
			i = x_grid;
		}
		return result;
	}	

	public boolean isCrosswordComplete()
	{
		boolean result = true;
		
		for
		(
			Clue c : this.getClues()
		)
		{
			if(TextUtils.isEmpty(c.getCompleted_letters()))
			{
				result = false;
				break;
			}
			String answer = c.getClue_answerNoSpaces();
			String completed_letters = c.getCompleted_letters().toUpperCase().replaceAll("\\s", "");
			if(!answer.equals(completed_letters))
			{
				result = false;
				break;
			}
		}
		return result;
	}
	
	/**
	 * Fills every clue's progress with its whole answer. It does not set isFinished or touch the
	 * timer.
	 */
	public void revealAll()
	{
		for
		(
			Clue c : clues
		)
		{
			c.setCompleted_letters(c.getClue_answerNoSpaces());
		}
	}
	
	/**
	 * For each cell of the selected clue, writes the answer letter into every clue that covers
	 * that cell, so crossing clues get the shared letter too. The clue is found by identity in
	 * clues.
	 */
	public void revealClue(Clue selectedClue)
	{
		for
		(
			Clue c : clues 
		)
		{
			if
			(
				c.equals(selectedClue)
			)
			{
				//match found, reveal
				String answer 		= selectedClue.getClue_answerNoSpaces();
				int answer_length 	= answer.length();
				int x_clue_start  	= c.getX_coord_start()-1;
				int y_clue_start 	= c.getY_coord_start()-1; 
				if(Clue.CLUE_DIRECTION_ACROSS.equals(c.getDirection()))
				{
					for(int i = x_clue_start;i < x_clue_start+answer_length;i++)
					{
						List<Clue> touchedClues = this.getTouchedClues(i, y_clue_start);
						for(Clue clue : touchedClues)
						{
							// The touched clues include the selected clue itself, so its own
							// progress is filled through this same call.
							clue.addCharacter(""+answer.charAt(i-x_clue_start), new GridCoordinate(i,y_clue_start));
							this.updateClue(c);
						}
					}
				}
				else
				{
					for(int j = y_clue_start;j < y_clue_start+answer_length;j++)
					{
						List<Clue> touchedClues = this.getTouchedClues(x_clue_start, j);
						for(Clue clue : touchedClues)
						{
							clue.addCharacter(""+answer.charAt(j-y_clue_start), new GridCoordinate(x_clue_start,j));
							this.updateClue(c);
						}
					}
				}
			}
		}
	}
	
	public void revealLetter(Clue selectedClue)
	{
		for
		(
			Clue c : clues 
		)
		{
			if
			(
				c.equals(selectedClue)
			)
			{
				//match found, reveal
				String answer 	 	   = selectedClue.getClue_answerNoSpaces();
				String value 	 	   = selectedClue.getCompleted_letters();
				ArrayList<Integer> wrongPositions = new ArrayList<Integer>();
				
				if(TextUtils.isEmpty(value))
				{
					value = new String(new char[answer.length()]);
					selectedClue.setCompleted_letters(value);
				}
				
				for(int i=0;i < answer.length();i++)
				{
					if(value.length() > i)
					{
						// The comparison is case-sensitive against the upper-cased answer, so a
						// lower-case letter counts as wrong and may be overwritten.
						if(value.charAt(i) != answer.charAt(i))
						{
							wrongPositions.add(i);
						}
					}
					else
					{
						wrongPositions.add(i);
					}
				}
				
				if(!wrongPositions.isEmpty())
				{
					int position 	  = new Random().nextInt(wrongPositions.size());
					int charPosition = wrongPositions.get(position);
					if(Clue.CLUE_DIRECTION_ACROSS.equals(selectedClue.getDirection()))
					{
						int x = selectedClue.getX_coord_start()-1+charPosition;
						int y = selectedClue.getY_coord_start()-1;
						String cell_value = ""+answer.charAt(charPosition);
						List<Clue> touchedClues = this.getTouchedClues(x, y);
						for(Clue clue : touchedClues)
						{
							clue.addCharacter(cell_value, new GridCoordinate(x,y));
							this.updateClue(clue);
						}
					}
					else
					{
						int x = selectedClue.getX_coord_start()-1;
						int y = selectedClue.getY_coord_start()-1+charPosition;
						String cell_value = ""+answer.charAt(charPosition);
						List<Clue> touchedClues = this.getTouchedClues(x, y);
						for(Clue clue : touchedClues)
						{
							clue.addCharacter(cell_value, new GridCoordinate(x,y));
							this.updateClue(clue);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Takes 0-based cell coordinates and returns every clue whose span covers the cell, for
	 * example one across clue and one down clue at a crossing. An across clue starting at (3,2)
	 * with four letters covers x 2..5 on row 1. Direction is matched ignoring case here, unlike
	 * getAccrossClues.
	 */
	public List<Clue> getTouchedClues(int x,int y)
	{
		List<Clue> touchedClues = new ArrayList<Clue>();
		for
		(
				Clue c : this.getClues()
		)
		{
			int clue_length  = c.getClue_answerNoSpaces().length();
			int clue_start_x = c.getX_coord_start()-1;
			int clue_start_y = c.getY_coord_start()-1;
			if(Clue.CLUE_DIRECTION_ACROSS.equalsIgnoreCase(c.getDirection()))
			{
				if(y==clue_start_y && (x>= clue_start_x && x<=clue_start_x+clue_length-1))
				{
					touchedClues.add(c);
				}
			}
			else
			{
				if(x==clue_start_x && (y>= clue_start_y && y<=clue_start_y+clue_length-1))
				{
					touchedClues.add(c);
				}
			}
		}
		return touchedClues;
	}

	/**
	 * Copies each clue with Clue.clone and points the new selected clue at the copy of the current
	 * one, so it stays identity-equal within the new list. Requires a selected clue and a selected
	 * cell, since both are dereferenced. The copied clues still reference this crossword, the
	 * package is shared, and acrossClueSearchMode is not copied, so the copy starts in across
	 * mode.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException 
	{
		Crossword new_crossword = new Crossword();
		List<Clue> new_clues = new ArrayList<Clue>();
		Clue selectedClue = null;
		for
		(
				Clue c : clues
		)
		{
			Clue new_clue = (Clue)c.clone();
			new_clues.add(new_clue);
			if(this.getCurrentlySelectedClue().equals(c))
			{
				selectedClue = new_clue;
			}
		}
		new_crossword.setClues(new_clues);
		new_crossword.setCurrentlySelectedClue(selectedClue);
		new_crossword.setCrossword_date(this.getCrossword_date());
		new_crossword.setCrossword_id(this.getCrossword_id());
		new_crossword.setCrossword_location(this.getCrossword_location());
		new_crossword.setCrossword_name(this.getCrossword_name());
		new_crossword.setCrosswordPackage(this.getCrosswordPackage());
		new_crossword.setCurrentlySelectedCell((GridCoordinate)this.currentlySelectedCell.clone());
		new_crossword.setElapsed_time(this.getElapsed_time());
		new_crossword.setFinished(isFinished());
		new_crossword.setPackage_description(this.getPackage_description());
		new_crossword.setX_grid(this.getX_grid());
		new_crossword.setY_grid(this.getY_grid());
		return new_crossword;
	}
	
	/**
	 * Returns null after printing the stack trace if cloning throws CloneNotSupportedException.
	 */
	public Crossword getDeepCopy()
	{
		Crossword new_crossword = null;
		try 
		{
			new_crossword = (Crossword)this.clone();
		} 
		catch (CloneNotSupportedException e) 
		{
			e.printStackTrace();
		}
		return new_crossword;
	}

	public void copyFromCrossword(Crossword from) 
	{
		//copies the elapsed_time and, for each matching clue, the completed_letters from another crossword
		this.setElapsed_time(from.getElapsed_time());
		// Clues are matched on upper-cased answer, clue number and exact direction, and the first
		// match wins. Clues without a match keep their own progress, and the finished flag is not
		// copied.
		for
		(
			Clue old_clue : this.clues
		)
		{
			for
			(
				Clue new_clue : from.getClues()
			)
			{
				if
				(
					old_clue.getClue_answer().equals(new_clue.getClue_answer())       &&
					old_clue.getClue_number() == new_clue.getClue_number() &&
					old_clue.getDirection().equals(new_clue.getDirection())
				)
				{
					old_clue.copyFromClue(new_clue);
					break;
				}
			}
		}
	}
}
