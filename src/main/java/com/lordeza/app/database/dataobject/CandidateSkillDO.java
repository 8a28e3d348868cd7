/*
 * Mutable skill entry with private fields behind getter/setter pairs; there is no explicit
 * constructor, so every string starts null and status starts at 0.
 */
package com.lordeza.app.database.dataobject;

public class CandidateSkillDO {

    private String skillId;
    private String skillName;
    private String proficienceLevel;
    private String skillType;
    private int status;
    private String skill;

    /**
     * Accessors are named getSkillID and setSkillID though the field is skillId, so any lookup by
     * name must use the accessor spelling.
     */
    public String getSkillID()
    {
        return skillId;
    }
    public void setSkillID(String skillID)
    {
        this.skillId = skillID;
    }
    public String getSkillName()
    {
        return skillName;
    }

    public void setSkillName(String skillName)
    {
        this.skillName = skillName;
    }

    public String getProficienceLevel()
    {
        return proficienceLevel;
    }
    public void setProficienceLevel(String proficiencelevel)
    {
        this.proficienceLevel = proficiencelevel;
    }

    public String getSkillType()
    {
        return skillType;
    }

    public void setSkillType(String skilltype)
    {
        this.skillType = skilltype;
    }

    public int getStatus()
    {
        return status;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    public String getSkill()
    {
        return skill;
    }

    public void setSkill(String skill)
    {
        this.skill = skill;
    }

}
