/*
 * Holds one clue of a crossword: its text, its answer, where it starts on the grid, its direction
 * and number, and the letters the player has entered so far. The puzzle fields carry Gson names
 * for JSON, and the fields are persisted by ORMLite with a foreign link back to the owning
 * Crossword. Start coordinates are 1-based. addCharacter takes a 0-based GridCoordinate and
 * subtracts one from the start before placing the letter into completed_letters.
 */
package com.pelsanex.crosswords.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class Clue implements Serializable
{
	/**
	 * Direction values. addCharacter matches "across" ignoring case and treats every other value
	 * as down.
	 */
	public static final String CLUE_DIRECTION_ACROSS = "across";
	public static final String CLUE_DIRECTION_DOWN = "down";
	private static final long serialVersionUID = 8566540478003268456L;
	/**
	 * Assigned by the database on insert; clone copies it unchanged.
	 */
	@DatabaseField(generatedId=true)
	private long id;
	@Expose
	@SerializedName("clue_description")
	@DatabaseField
	private String clue_description;
	@Expose
	@SerializedName("clue_answer")
	@DatabaseField
	private String clue_answer;
	@Expose
	@SerializedName("x_coord_start")
	@DatabaseField
	private int x_coord_start;
	@Expose
	@SerializedName("y_coord_start")
	@DatabaseField
	private int y_coord_start;
	@Expose
	@SerializedName("direction")
	@DatabaseField
	private String direction;
	@Expose
	@SerializedName("clue_number")
	@DatabaseField
	private int clue_number;
	@DatabaseField
	private String completed_letters;
	/**
	 * Back-reference to the owning crossword, refreshed on load. Crossword.updateClue compares its
	 * crossword id.
	 */
	@DatabaseField(foreign=true,foreignAutoRefresh=true)
	private Crossword crossword;
	
	public long getId()
	{
		return id;
	}
	public void setId(long id)
	{
		this.id = id;
	}
	public String getClue_description()
	{
		return clue_description;
	}
	public void setClue_description(String clue_description)
	{
		this.clue_description = clue_description;
	}
	/**
	 * Upper-cases on every read, so callers always see the answer in capitals whatever case was
	 * stored. Requires clue_answer to be non-null.
	 */
	public String getClue_answer()
	{
		return clue_answer.toUpperCase();
	}
	public void setClue_answer(String clue_answer)
	{
		this.clue_answer = clue_answer;
	}
	public int getX_coord_start()
	{
		return x_coord_start;
	}
	public void setX_coord_start(int x_coord_start)
	{
		this.x_coord_start = x_coord_start;
	}
	public int getY_coord_start()
	{
		return y_coord_start;
	}
	public void setY_coord_start(int y_coord_start)
	{
		this.y_coord_start = y_coord_start;
	}
	public String getDirection()
	{
		return direction;
	}
	public void setDirection(String direction)
	{
		this.direction = direction;
	}
	public int getClue_number()
	{
		return clue_number;
	}
	public void setClue_number(int clue_number)
	{
		this.clue_number = clue_number;
	}
	public String getCompleted_letters() 
	{
		return completed_letters;
	}
	public void setCompleted_letters(String completed_letters) 
	{
		this.completed_letters = completed_letters;
	}
	public Crossword getCrossword() 
	{
		return crossword;
	}
	public void setCrossword(Crossword crossword) 
	{
		this.crossword = crossword;
	}
	
	/**
	 * Upper-cased answer with all whitespace removed, which is the form that grid offsets index
	 * into; "ice cream" becomes "ICECREAM".
	 */
	public String getClue_answerNoSpaces()
	{
		return clue_answer.toUpperCase().replaceAll("\\s", "");
	}
	
	public void addCharacter(String character,GridCoordinate coordinate)
	{
		String answer = this.getClue_answerNoSpaces();
		int answer_length = answer.length();
		int grid_x_start = x_coord_start - 1;
		int grid_y_start = y_coord_start - 1;
		if(CLUE_DIRECTION_ACROSS.equalsIgnoreCase(direction))
		{
			if(coordinate.getY() ==  grid_y_start && (coordinate.getX() >= grid_x_start && coordinate.getX() <= grid_x_start+answer_length-1))
			{
				int x_offset = coordinate.getX() - grid_x_start;
				char[] chars = new char[answer_length];
				chars[x_offset] = character.charAt(0);
				if(completed_letters!=null)
				{
					int completed_letters_length = completed_letters.length();
					for(int i = 0; i < completed_letters_length; i++)
					{
						if(i!=x_offset)
						{
							chars[i] = completed_letters.charAt(i);
						}
						
					}
				}
				completed_letters = new String(chars,0,chars.length);
			}
		}
		else
		{
			// Down case: the column must match and the row must fall within the answer's length,
			// mirroring the across check with x and y swapped.
			if(coordinate.getX() ==  grid_x_start && (coordinate.getY() >= grid_y_start && coordinate.getY() <= grid_y_start+answer_length-1))
			{
				int y_offset = coordinate.getY() - grid_y_start;
				char[] chars = new char[answer_length];
				chars[y_offset] = character.charAt(0);
				if(completed_letters!=null)
				{
					int completed_letters_length = completed_letters.length();
					for(int i = 0; i < completed_letters_length; i++)
					{
						if(i!=y_offset)
						{
							chars[i] = completed_letters.charAt(i);
						}
					}
				}
				completed_letters = new String(chars);
			}
		}
	}
	/**
	 * Copies each field through the setters without calling super.clone. The Crossword reference
	 * is shared, not copied, and the id stays the same.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException 
	{
		Clue c = new Clue();
		c.setClue_answer(clue_answer);
		c.setClue_description(clue_description);
		c.setClue_number(clue_number);
		c.setCompleted_letters(completed_letters);
		c.setCrossword(crossword);
		c.setDirection(direction);
		c.setId(id);
		c.setX_coord_start(x_coord_start);
		c.setY_coord_start(y_coord_start);
		return c;
	}

	/**
	 * Takes over only the progress letters from another clue; every other field stays as it is.
	 */
	public void copyFromClue(Clue from) 
	{
		this.setCompleted_letters(from.getCompleted_letters());
	}
}
